/*
 * Shows the current user's submitted feedback in a list, fetched again each time the screen
 * resumes. onCreate builds the request helper with this activity as its listener, so the reply
 * comes back to OnResponse, which parses it and attaches a new adapter. The add button opens
 * FeedbackActivity and the back button closes the screen.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evralin.louyu.adapter.FeedBackAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.RsFeedBackVO;

@SuppressLint("NewApi")
public class FeedbackList extends MBaseActivity implements View.OnClickListener,
		HttpListener {

	private FeedbackList mContext;

	private C2BHttpRequest c2BHttpRequest;

	private ListView message_listView1;

	RsFeedBackVO rsFeedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_back_laout);
		mContext = this;
		c2BHttpRequest = new C2BHttpRequest(this, this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so returning from the add screen
		// reloads the list with any new entry.
		initData();
	}

	private void initData() {
		String USERID = PrefrenceUtils.getStringUser("userId", mContext);
		String timestamp = System.currentTimeMillis() + "";
		// The key is derived from the user ID and this timestamp, and the same timestamp is sent
		// beside it.
		String fkey = c2BHttpRequest.getKey(USERID, timestamp);

		String url = "https://api.example/ylin/"
				+ "appcity/getMySuggestion.do?USERID=" + USERID + "&FKEY="
				+ fkey + "&TIMESTAMP=" + timestamp;

		c2BHttpRequest.getHttpResponse(url, 1);
	}

	private void initView() {

		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.add_maintain).setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);
		message_listView1.setOnItemClickListener(new myOnitemClick());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.add_maintain:
			openActivity(FeedbackActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void OnResponse(String onResponseResult, int requestType) {
		if (onResponseResult != null) {
			rsFeedBack = DataPaser.json2Bean(
					onResponseResult, RsFeedBackVO.class);
			if (rsFeedBack != null
					&& "101".equals(rsFeedBack.getCode())) {
				// An empty list only shows a toast and returns, so whatever adapter was set before
				// stays in place.
				if (rsFeedBack.getData().size() == 0) {
					ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
					return;
				}
				FeedBackAdapter mFeedBackAdapter = new FeedBackAdapter(
						FeedbackList.this, rsFeedBack
								.getData());
				message_listView1.setAdapter(mFeedBackAdapter);

			}
		}
	}

	public class myOnitemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
		}
	}
}
