/*
 * Lists the current user's housing units and opens FacePayList for the unit that is tapped. The
 * list is requested again on every onResume, so it refreshes each time the screen comes back into
 * view. The reply arrives in OnResponse under request code 1 and becomes the ListView adapter, and
 * item clicks read from the same rsFaceHousing field that the reply filled.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evralin.louyu.adapter.HousingFaceListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.RsFaceHousing;

/**
 * 房屋列表页面 网络请求和数据解析
 * 
 */
@SuppressLint("NewApi")
public class FaceRenewList extends MBaseActivity implements View.OnClickListener,
		HttpListener {
	private ListView message_listView1;
	
	private HousingFaceListAdapter myadapter;
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	/**
	 * Last parsed list reply; myOnitemClick takes the tapped unit from here by position.
	 */
	RsFaceHousing rsFaceHousing;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.face_renew_laout);
		index = getIntent().getIntExtra("index", 0);
		
		initView();
		c2BHttpRequest = new C2BHttpRequest(this, this);
		c2BHttpRequest.setShow(true);

		

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made here, not in onCreate, so the list reloads each time the activity
		// resumes.
		initData();
	}
	private void initData() {
		String userid = PrefrenceUtils.getStringUser("userId", this);
		String timestamp = System.currentTimeMillis() + "";
		// The key is built from the stored userId and the same timestamp that goes into the URL.
		String fkey = c2BHttpRequest.getKey(userid, timestamp);
		String url = "https://community.example/ylin/appwxPay/queryAllUnitByUserId?userId=" + userid
				+ "&fkey=" + fkey + "&timestamp="
				+ timestamp;

		c2BHttpRequest.getHttpResponse(url, 1);
	}


	private void initView() {

		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		message_listView1.setOnItemClickListener(new myOnitemClick());
		
		findViewById(R.id.regis_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		
		default:
			break;
		}

	}
	
	@Override
	public void OnResponse(String resultOnResponse, int requestCode) {
		onResponseResult = resultOnResponse;
		System.out.println("OnResopnseresult:" + onResponseResult + "//");
		if (onResponseResult == null)
			return;
		switch (requestCode) {
		case 1:
			rsFaceHousing = DataPaser.json2Bean(
					onResponseResult, RsFaceHousing.class);
			if (rsFaceHousing != null) {
				// Only code 101 with a non-empty list sets an adapter; an empty list shows a short
				// message, and other codes change nothing.
				if ("101".equals(rsFaceHousing.getCode())) {
					if (rsFaceHousing.getData() == null
							|| rsFaceHousing.getData().size() == 0) {
						ToastUtil.showMessage1(this, "当前没有消息数据！", 300);
					} else {
						myadapter = new HousingFaceListAdapter(this,
								rsFaceHousing.getData());
						String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
						// The stored UNITID lets the adapter mark which unit is in use; if none is
						// stored, it is not set.
						if (UNITID!=null) {
							myadapter.setUseingHousenum(UNITID);
						}
						message_listView1.setAdapter(myadapter);
					}
				}
			}

			break;

		}

	}


	public class myOnitemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle args = new Bundle();
			// position indexes the same list that was given to the adapter, so it matches the row
			// that was tapped.
			args.putSerializable("faceHousing", rsFaceHousing.getData()
					.get(position));
			openActivity(FacePayList.class, args);
		}
	}
	

}
