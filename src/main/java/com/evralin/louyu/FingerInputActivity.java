/*
 * Lists call-order records for the stored unit and, when one is tapped, asks for the lock devices
 * that can grant it access. Every network call goes through one request helper whose replies
 * arrive in OnResponse, told apart by request type: 1 loads the list, 2 returns locks for the
 * tapped record, and 3 answers a registration sent from the dialog callback getChoiceData. The
 * record ID picked on a tap is kept in toUserId until the type-2 reply hands it to
 * CommonUtils.showLock. A successful registration reloads the list.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.FingerInputAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.utils.CommonUtils;
import com.evralin.louyu.dialog.AddOldMachineDialog;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsCallOrder;
import com.evralin.louyu.vo.RsUsersKeysListResultVO;

/**
 * 指纹采集
 */
public class FingerInputActivity extends MBaseActivity implements
		View.OnClickListener, HttpListener, AddOldMachineDialog.onCheckedChanged {
	private String onResponseResult;
	private C2BHttpRequest c2BHttpRequest;
	private ListView message_listView1;
	RsCallOrder rsCallOrder;
	AddOldMachineDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finger_input_laout);

		// Views are bound before the helper exists; this works because the item listener only
		// reads c2BHttpRequest when a row is clicked.
		initView();
		this.c2BHttpRequest = new C2BHttpRequest(this, this);
		c2BHttpRequest.setShow(true);
		initData();
	}

	private void initData() {
		String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
		String timestamp = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey(UNITID, timestamp);
		c2BHttpRequest.setShow(true);
		c2BHttpRequest.getHttpResponse("https://api.example/ylin/"
				+ "appcity/getUnitCallOrderLst.do?UNITID=" + UNITID
				+ "&FKEY=" + fkey + "&TIMESTAMP=" + timestamp, 1);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(this);
		message_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Rows only exist after a type-1 reply with data has set the adapter, so
				// rsCallOrder is filled by the time this runs. The tapped record's RID is saved
				// for the type-2 reply.
				toUserId=rsCallOrder.getData()
				.get(postion).getRID();

		        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID",
		                getBaseContext());
		        String USERID = PrefrenceUtils.getStringUser("userId", getBaseContext());
		        String UNITID = PrefrenceUtils.getStringUser("UNITID", getBaseContext());
                String CELLID = PrefrenceUtils.getStringUser("CELLID", getBaseContext());

		        String timestamp = System.currentTimeMillis() + "";

		        // Unlike the list request, this key is derived from the community ID, not the unit
		        // ID.
		        String fkey = c2BHttpRequest.getKey(COMMUNITYID, timestamp);

		        String url = "https://api.example/ylin/"
		                + "appcity/getLock.do?" + "BLOCKID="+PrefrenceUtils.getStringUser("BLOCKID", getBaseContext())+"&UNITID=" + UNITID
		                + "&CELLID=" + CELLID + "&USERID=" + USERID + "&COMMUNITYID="
		                + COMMUNITYID + "&FKEY=" + fkey + "&TIMESTAMP="
		                + timestamp;

		        c2BHttpRequest.getHttpResponse(url, 2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		}
	}

	private String toUserId;

	@Override
	public void OnResponse(String onResponseResult, int requestType) {
		this.onResponseResult = onResponseResult;
		if (this.onResponseResult != null) {
			switch (requestType) {
			case 1:
				rsCallOrder = DataPaser.json2Bean(
						this.onResponseResult, RsCallOrder.class);
				if (rsCallOrder != null
						&& "101".equals(rsCallOrder.getCode())) {
					// An empty list only shows a toast; any adapter set by an earlier reply stays.
					if (rsCallOrder.getData().size() == 0) {
						ToastUtil.showMessage1(FingerInputActivity.this,
								"当前没有消息数据！", 300);
						return;
					}
					myadapter = new FingerInputAdapter(FingerInputActivity.this,
							rsCallOrder.getData());
					message_listView1.setAdapter(myadapter);
				}
				break;
			case 2:
				RsUsersKeysListResultVO rs = DataPaser.json2Bean(
						this.onResponseResult, RsUsersKeysListResultVO.class);
				if (rs != null) {
					// Code 101 opens the lock picker with the returned devices, code 204 shows a
					// toast sending the user to the management office, and any other code does
					// nothing.
					if ("101".equals(rs.getCode())) {
						CommonUtils.showLock(this, rs.getData(), toUserId);
					} else if ("204".equals(rs.getCode())) {
						ToastUtil.showMessage1(this, "当前没有门禁设备，指纹授权请到管理处！", 300);
					}
				}				
				break;
			case 3:
				BaseModel baseModel = DataPaser.json2Bean(this.onResponseResult,
						BaseModel.class);
				if (baseModel != null) {
					// On code 101 the list is reloaded and a success toast is shown; any other
					// code shows the server's message.
					if ("101".equals(baseModel.getCode())) {
						c2BHttpRequest.setShow(false);
						initData();
						ToastUtil.showMessage(this, "添加成功");
					} else {
						ToastUtil.showMessage(this, baseModel.getMsg());
					}
				}
				break;
			}
		}
	}

	public static String updateData = "update";

    private FingerInputAdapter myadapter;

	/**
	 * Called by AddOldMachineDialog with the user's entries. Of these, only mobile is put in the
	 * body; the other fields are fixed values or are read from stored preferences. The reply comes
	 * back as request type 3.
	 */
	@Override
	public void getChoiceData(String type, String mobile,
			String realname, String password) {

		String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID",
                this);
        String BLOCKID = PrefrenceUtils.getStringUser("BLOCKID",
                this);
		RequestParams params = new RequestParams();

		String timestamp = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey("", timestamp);
		params.addBodyParameter("FKEY", fkey);
		params.addBodyParameter("TIMESTAMP", timestamp);
		params.addBodyParameter("USERNAME", "");
		params.addBodyParameter("PASSWORD", "");
		params.addBodyParameter("UNITID", UNITID);
        params.addBodyParameter("COMMUNITYID", COMMUNITYID);
		params.addBodyParameter("BLOCKID", BLOCKID);
        params.addBodyParameter("TYPE", "OLD");
		params.addBodyParameter("REGISTERBY", "1");
		params.addBodyParameter("USERTYPE", "1");		
		params.addBodyParameter("MOBILE", mobile);
		params.addBodyParameter("REALNAME", "");

		c2BHttpRequest.postHttpResponse(
				"https://api.example/ylin/" + "appcity/register.do", params, 3);
	}

}
