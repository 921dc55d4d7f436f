/*
 * Shows server-supplied tag names as a floating keyword cloud and opens CfMainLabelActivity for
 * the tapped tag. loadData sends request tag 1, OnResponse parses the reply into data and
 * keywordstr, and refreshTags then shuffles the names into KeywordsFlow. Pull-to-refresh waits two
 * seconds, requests again and redraws. The inflated view is kept in mView, so inflation, the first
 * request and the view lookups happen only on the first onCreateView, while the ScrollView
 * position is saved on hide and restored on show.
 */
package com.evralin.louyu.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evralin.louyu.HuodongList;
import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.utils.KeywordsFlow;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.vo.SortListResultVO;

import java.util.List;
import java.util.Random;

@SuppressLint("ResourceAsColor")
public class CfMainFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HttpListener,
		View.OnClickListener {
	
	protected static final String TAG = "CfMainFragment2";
	private View mView;
	private Context mContext;
	private SwipeRefreshLayout mSwipeRefreshLayout;// 布局文件中使用的是support的该控件
	private C2BHttpRequest c2BHttpRequest;
	private KeywordsFlow keywordsFlow;
	private String[] keywordstr;
	private ScrollView sv_sale;
	private int   scrollY = 0;
	private int   scrollX = 0;

	/**
	 * Parsed tag records, kept in step with keywordstr, which holds their names. The click handler
	 * searches this list by name to recover the tag id.
	 */
	List<SortListResultVO.SortList> data = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The context and request helper are rebuilt on every call, even when the cached view is
		// returned.
		mContext = getActivity();
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
		if (mView == null) {
			mView = inflater.inflate(R.layout.cf_activity_fragment2, container, false);
			// The request is sent before initView. If its reply is handled before keywordsFlow is
			// set, refreshTags simply returns early.
			loadData();
			initView();
		}

		return mView;
	}
	
	@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
	private void initView(){
		sv_sale = (ScrollView) mView.findViewById(R.id.sv_sale);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新的按钮的颜色
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		keywordsFlow = (KeywordsFlow) mView.findViewById(R.id.keywordsflow);
		mView.findViewById(R.id.huodong_layout).setOnClickListener(this);
	}

	public void refreshTags() {
		// Nothing can be shown until both the view lookup and a successful response have happened.
		if (keywordsFlow == null || keywordstr == null){
			return;
		}
		keywordsFlow.setDuration(800l);
		/**
		 * 在此key点击事件中跳转
		 */
		keywordsFlow.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = ((TextView) v).getText().toString();
				// The first record whose name equals the tapped text wins. If none matches, the
				// tap does nothing.
				for (SortListResultVO.SortList item : data) {
					if (item.getNAME().equals(keyword)) {
						Intent intent = new Intent(mContext, CfMainLabelActivity.class);
						intent.putExtra("sId", item.getRID());
						intent.putExtra("keyword", keyword);
						startActivity(intent);
						return;
					}
				}
			}
		});
		feedKeywordsFlow(keywordsFlow, keywordstr);
		keywordsFlow.go2Show(1);
	}

	public void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {

		// This is an in-place Fisher–Yates shuffle: going from the last index down, index i swaps
		// with a random index in 0..i, and the word landing at i is fed. With three words, i=2
		// draws from 0..2, i=1 draws from 0..1, and i=0 feeds the one word left. The shuffled
		// order stays in keywordstr, and an empty array feeds nothing.
		Random random = new Random();
		for (int i = arr.length - 1; i >= 0; i--) {
			int ran = random.nextInt(i + 1);
			String tmp = arr[ran];
			arr[ran] = arr[i];
			arr[i] = tmp;
			keywordsFlow.feedKeyword(arr[i]);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The ScrollView is null until initView has run.
		if( sv_sale == null ) return;

		if( !hidden ){
			// Posting queues the scroll on the view's message queue, so it runs after work already
			// pending there for the view.
			sv_sale.post( new Runnable() {
				@Override
				public void run() {
					sv_sale.scrollTo( scrollX, scrollY );
				}
			});
		}else{
			// The position is saved while hiding so the next show can restore it.
			scrollX = sv_sale.getScrollX();
			scrollY = sv_sale.getScrollY();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// The two-second delay keeps the spinner visible. refreshTags here uses whatever
		// keywordstr already holds; when the new request is answered, OnResponse calls refreshTags
		// again with the fresh data.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				refreshTags();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 2 * 1000);
	}

	private void loadData() {
		String timestamp = System.currentTimeMillis() + "";
		// The key is built from an empty user id and the same timestamp that is sent in the query.
		String key = C2BHttpRequest.getKey("", timestamp);
		String path = "https://api.example/ylin//appcf/getCfSign.do?" + "FKEY=" + key + "&" + "TIMESTAMP=" + timestamp;
		// Tag 1 routes the reply to the parsing branch in OnResponse.
		c2BHttpRequest.getHttpResponse(path, 1);
	}

	@Override
	public void OnResponse(String back, int tag) {
		if (back == null){
			return;
		}
		if (tag == 1) {
			try {
				SortListResultVO baseModel = DataPaser.json2Bean(back, SortListResultVO.class);
				if (baseModel != null) {
					// Only a code of "101" rebuilds the tags. Any other code shows the server
					// message and keeps the previous tags.
					if ("101".equals(baseModel.getCode())) {
						data = baseModel.getData();
						keywordstr = new String[data.size()];
						for (int i = 0; i < data.size(); i++) {
							keywordstr[i] = data.get(i).getNAME();
						}
						refreshTags();
					} else {
						ToastUtil.showMessage(mContext, baseModel.getMsg());
					}
				}
			} catch (Exception e) {
				// Parse and handling errors are printed and otherwise ignored, leaving the
				// previous tags in place.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_layout:
			startActivity(new Intent(mContext, HuodongList.class));
			break;

		default:
			break;
		}
	}
}
