/*
 * Adds a text header that shows the last refresh time and a clickable footer to ListView;
 * load-more starts from a footer tap or when scrolling stops with the last row visible. The
 * loading flag lets only one onLoadMore run until stopLoadMore or stopRefresh clears it, and no
 * load starts until setPullLoadEnable(true) has been called and a listener set.
 */
package com.evralin.louyu.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带刷新头和“加载更多”脚的列表：头部占第 0 行（点击位置要减 1），
 * 滑到底或点脚时回调 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean loading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 8, 0, 8);
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(GONE);
		footer = new TextView(context);
		footer.setPadding(0, 24, 0, 24);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added here, before the adapter is set, and only when none exists, so
		// repeated setAdapter calls keep a single footer.
		if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		// header.length() is the header's text length, so the header only appears after
		// setRefreshTime has given it text.
		header.setVisibility(enable && header.length() > 0 ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		header.setText("最后更新：" + time);
		header.setVisibility(VISIBLE);
	}

	public void stopRefresh() {
		loading = false;
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so the last visible position equals
		// getCount() - 1 only when the footer row is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
