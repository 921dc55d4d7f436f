/*
 * Lists the posts for one tag chosen in CfMainFragment2. onCreate reads the tag id and name from
 * the intent extras and sends request tag 1 with the user and community ids stored in preferences.
 * OnResponse hands the parsed items to CircleAdapter, and tapping a row opens
 * CfMainDetailsActivity with the matching item. Pull-to-refresh repeats the request after two
 * seconds, and a tag 2 reply shows its message and reloads the list on success.
 */
package com.evralin.louyu.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evralin.louyu.BaseActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.adapter.CircleAdapter;
import com.evralin.louyu.circle.bean.CircleItem2;
import com.evralin.louyu.circle.bean.RsCircleItem;
import com.evralin.louyu.circle.widgets.AppNoScrollerListView;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;

import java.util.List;

/**
 * 类标签界面
 */
@SuppressLint("ResourceAsColor")
public class CfMainLabelActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HttpListener,
		View.OnClickListener {

	protected static final String TAG = "CfMainLabelActivity";
	private Context mContext;
	private SwipeRefreshLayout mSwipeRefreshLayout;// 布局文件中使用的是support的该控件
	private CircleAdapter mAdapter;
	private int mScreenHeight;
	private int mEditTextBodyHeight;
	private C2BHttpRequest c2BHttpRequest;
	private AppNoScrollerListView mCircleLv;
	private int sId;
	private TextView tv_title;
	private String keyword;
	/**
	 * Holds the last non-empty list from the server. Row clicks index into it, so it must match
	 * what the adapter shows.
	 */
	private List<CircleItem2> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		c2BHttpRequest = new C2BHttpRequest(this, this);
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent.
		sId = intent.getIntExtra("sId", 0);
		keyword = intent.getStringExtra("keyword");
		// This runs before setContentView; it needs only mContext and c2BHttpRequest, both set
		// just above.
		loadData();
		setContentView(R.layout.cf_activity_label);
		initView();
	}

	private void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		findViewById(R.id.regis_back ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText( keyword );
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);
		mCircleLv = (AppNoScrollerListView) findViewById(R.id.circleLv);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mAdapter = new CircleAdapter(mContext);
		mCircleLv.setAdapter(mAdapter);
		mCircleLv.setPullLoadEnable(false);
		mCircleLv.setPullRefreshEnable(false);
		mCircleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, CfMainDetailsActivity.class);
				// The position is shifted by one, so the row at position 1 opens data item 0.
				intent.putExtra("data", data.get(position - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				// The spinner stops right after the request is issued, not when its reply arrives.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 2 * 1000);
	}

	private void loadData() {
		String userSId = PrefrenceUtils.getStringUser("userId", mContext);
		String cId = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String timestamp = System.currentTimeMillis() + "";
		// The stored user id is sent as USERSID and is also combined with the timestamp to build
		// FKEY.
		String key = C2BHttpRequest.getKey(userSId, timestamp);
		String path = "https://api.example/ylin/appcf/getUfrienddatasBySign.do?" + "USERSID=" + userSId + "&" + "COMMUNITYID="
				+ cId + "&" + "SIGNID=" + sId + "&" + "FKEY=" + key + "&" + "TIMESTAMP=" + timestamp;
		c2BHttpRequest.getHttpResponse(path, 1);
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getEditTextBodyHeight() {
		return mEditTextBodyHeight;
	}

	@Override
	public void OnResponse(String back_str, int requestCode) {
		if (back_str == null){
			return;
		}
		switch (requestCode) {
		case 1:
			try {
				RsCircleItem baseModel = DataPaser.json2Bean(back_str, RsCircleItem.class);
				if (baseModel != null) {
					if ("101".equals(baseModel.getCode())) {
						// An empty result only shows a short notice and leaves data and the
						// adapter untouched, so the earlier rows stay visible.
						if (baseModel.getData().size() == 0) {
							ToastUtil.showMessage1(CfMainLabelActivity.this, "当前没有消息数据！", 300);
						} else {
							data = baseModel.getData();
							// The adapter is given the same list object that row clicks read from.
							mAdapter.setDatas(data);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				// Parse errors are printed and the current list is kept.
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				BaseModel baseModel = DataPaser.json2Bean(back_str, BaseModel.class);
				if (baseModel != null) {
					// The server message is shown whatever the code; only "101" triggers a reload.
					ToastUtil.showMessage(mContext, baseModel.getMsg());
					if ("101".equals(baseModel.getCode())) {
						loadData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
