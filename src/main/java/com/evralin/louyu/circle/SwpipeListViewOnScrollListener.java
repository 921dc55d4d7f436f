/*
 * Scroll listener for a list inside a SwipeRefreshLayout that enables pull-to-refresh only while
 * the list sits at its very top. It forwards each event to an optional wrapped listener.
 */
package com.evralin.louyu.circle;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener mOnScrollListener;
    private SwipeRefreshLayout mSwipeView;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
        mSwipeView = swipeView;
    }

    /**
     * This constructor wraps an existing listener so that listener still receives every scroll
     * event.
     */
    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView,
            AbsListView.OnScrollListener onScrollListener) {
        mSwipeView = swipeView;
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	 // Every scroll state change is printed to standard output.
    	 System.out.println("onScrollStateChanged: "+scrollState);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View child = view.getChildAt(0);
        // The list counts as at the top when the first visible item is 0 and its view's top edge
        // is at 0, or when there is no child at all, as in an empty list. If the first row is
        // partly scrolled off, for example with its top at -20, refresh stays disabled.
        if (firstVisibleItem == 0 && (child == null || child.getTop() == 0)) {
            mSwipeView.setEnabled(true);
        } else {
            mSwipeView.setEnabled(false);
        }
        // 转发滚动事件到用户监听器
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
