/*
 * Shows the current user's published rental listings and refetches them from the server every time
 * the screen resumes. onResume sends a signed GET with the stored user id. OnResponse parses the
 * reply into RsHouseLease and, on code 101, replaces both the data field and the list adapter.
 * Tapping a row passes that HouseLease to the detail screen, and the add button opens the listing
 * form. Coming back from either screen triggers the fetch again through onResume.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evralin.louyu.adapter.HouseLeaseAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.HouseLease;
import com.evralin.louyu.vo.RsHouseLease;

import java.util.List;

/**
 * 我发布的出租房屋
 */
public class MyHouseLeaseList extends MBaseActivity implements View.OnClickListener, HttpListener {

	private ListView message_listView1;
	private C2BHttpRequest c2BHttpRequest;
	/**
	 * Holds the list behind the current adapter, and item clicks index into it, so it is replaced
	 * at the same moment as the adapter.
	 */
	private List<HouseLease> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_house_lease_list);
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.add_maintain).setOnClickListener(this);
		message_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyHouseLeaseList.this, HouseLease_detail.class);
				// The row position matches an index in data because the adapter was built from
				// that same list; putExtra needs HouseLease to be Serializable or Parcelable.
				intent.putExtra("msg", data.get(position));
				startActivity(intent);
			}
		});
		c2BHttpRequest = new C2BHttpRequest(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One millisecond timestamp feeds both the FKEY signature and the TIMESTAMP parameter, so
		// both must come from this single value.
		String TIMESTAMP = System.currentTimeMillis() + "";
		String userId = PrefrenceUtils.getStringUser("userId", this);
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getMyLeaseHouse.do?USERID=" + userId
				+ "&FKEY=" + C2BHttpRequest.getKey(userId, TIMESTAMP) + "&TIMESTAMP=" + TIMESTAMP, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_maintain:
			openActivity(HouseLeaseAddActivity.class);
			break;
		case R.id.regis_back:
			finish();
			break;
		}
	}

	@Override
	public void OnResponse(String json, int requestCode) {
		RsHouseLease rsHouseLease = DataPaser.json2Bean(json, RsHouseLease.class);
		// An unparseable reply is dropped silently and the list shown before stays in place.
		if (rsHouseLease == null) {
			return;
		}
		// Code 101 means success; any other code shows the server's message and keeps the old
		// list.
		if ("101".equals(rsHouseLease.getCode())) {
			data = rsHouseLease.getData();
			message_listView1.setAdapter(new HouseLeaseAdapter(this, data));
		} else {
			ToastUtil.showMessage(this, rsHouseLease.getMsg());
		}
	}
}
