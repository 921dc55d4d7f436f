/*
 * Loads this unit's call order from the server into a drag-sortable list and lets the user reorder
 * it and add users. An "update" broadcast triggers a save: the adapter's current order is turned
 * into an RID string and posted only when it differs from the order last loaded. Replies arrive in
 * OnResponse and are told apart by request type: 1 loads the list, 2 saves the order, and 3
 * registers a user entered in AddOldMachineDialog. A "101" reply to 2 or 3 calls initData again,
 * which reloads the list and resets the baseline order. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evralin.louyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.AddOldMachineDialog;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.popuwindow.HelpPopuWindow;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.drag.DragListAdapter;
import com.evralin.louyu.view.drag.DragListView;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsCallOrder;

public class CallOrderActivity extends MBaseActivity implements
		View.OnClickListener, HttpListener, AddOldMachineDialog.onCheckedChanged {
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	private DragListView message_listView1;
	private DragListAdapter myadapter;
	/**
	 * Order as currently shown in the adapter, each RID followed by "|". For example, RIDs 7 then
	 * 3 give "7|3|".
	 */
	private String CALLORDERSTR = "";
	/**
	 * Same "RID|" form for the order last loaded from the server. It stays empty until a load
	 * returns a non-empty list.
	 */
	private String CALLORDERSTRInit = "";
	RsCallOrder rsCallOrder;
	/**
	 * Action string the receiver listens for. It is public static so senders can build the
	 * matching intent.
	 */
	public static String updateData = "update";

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(updateData)) {
				// myadapter is null until the first non-empty list load, so a broadcast before
				// that sends nothing.
				if (myadapter != null) {
					RequestParams params = new RequestParams();
					String UNITID = PrefrenceUtils.getStringUser("UNITID",
							getApplicationContext());
					String USERID = PrefrenceUtils.getStringUser("userId",
							getApplicationContext());
					String TIMESTAMP = System.currentTimeMillis() + "";
					// FKEY is derived from UNITID and this exact timestamp, so both values are
					// sent together in the body.
					String FKEY = C2BHttpRequest.getKey(UNITID, TIMESTAMP);
					// Reset before rebuilding; otherwise each broadcast would append onto the
					// previous string.
					CALLORDERSTR = "";
					for (RsCallOrder.CallOrder callOrder : myadapter.getArrayTitles()) {
						CALLORDERSTR = CALLORDERSTR + callOrder.getRID() + "|";
					}
					// Only submit when the order differs from the loaded one
					if (!CALLORDERSTRInit.equals(CALLORDERSTR)) {
						if (CALLORDERSTR != null
								&& !CALLORDERSTR.equals("null")) {
							params.addBodyParameter("RID", UNITID);
							params.addBodyParameter("UNITID", UNITID);
							params.addBodyParameter("CALLORDERSTR",
									CALLORDERSTR);
							params.addBodyParameter("USERID", USERID);
							params.addBodyParameter("FKEY", FKEY);
							params.addBodyParameter("TIMESTAMP", TIMESTAMP);
							c2BHttpRequest.setShow(false);
							// Request type 2 routes the reply to case 2 of OnResponse.
							c2BHttpRequest
									.postHttpResponse(
											"https://api.service.example/ylin/appcity/editUnitCallOrder.do",
											params, 2);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_order_laout);
		initView();
		// Must exist before initData runs, because initData uses it. This activity is both the
		// context and the HttpListener that receives OnResponse.
		c2BHttpRequest = new C2BHttpRequest(this, this);
		c2BHttpRequest.setShow(true);
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction(updateData);
		registerReceiver(receiver, filter);
	}

	/**
	 * GETs the list with UNITID, FKEY and TIMESTAMP in the query string as request type 1. It runs
	 * again after a successful save or register to refresh the list and the baseline.
	 */
	private void initData() {
		String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
		String TIMESTAMP = System.currentTimeMillis() + "";
		String KEY = C2BHttpRequest.getKey(UNITID, TIMESTAMP);
		c2BHttpRequest.setShow(true);
		c2BHttpRequest
				.getHttpResponse(
						"https://api.service.example/ylin/appcity/getUnitCallOrderLst.do?UNITID="
								+ UNITID + "&FKEY=" + KEY + "&TIMESTAMP="
								+ TIMESTAMP, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		message_listView1 = (DragListView) findViewById(R.id.message_listView1);
		findViewById(R.id.shiyongzhinan).setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.add_lrj).setOnClickListener(this);
	}

	AddOldMachineDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.shiyongzhinan:
			@SuppressWarnings("unused")
			HelpPopuWindow helpPopuWindow = new HelpPopuWindow(this, v, 1);
			break;
		case R.id.add_lrj:
			// The dialog's choice callback is getChoiceData below.
			dialog = new AddOldMachineDialog(this, R.style.dialog);
			dialog.setOnCheckedChanged(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResponse(String res, int requestType) {
		onResponseResult = res;
		System.out.println("CallOrder:result:" + res);
		if (onResponseResult != null) {
			switch (requestType) {
			case 1:
				rsCallOrder = DataPaser.json2Bean(
						onResponseResult, RsCallOrder.class);
				// "101" is treated as success; other codes on a load are dropped without a
				// message.
				if (rsCallOrder != null
						&& "101".equals(rsCallOrder.getCode())) {
					if (rsCallOrder.getData() != null
							&& rsCallOrder.getData().size() != 0) {
						// Rebuilt on every load, so after a reload the baseline is the server's
						// new order and an unchanged list posts nothing.
						CALLORDERSTRInit = "";
						for (RsCallOrder.CallOrder callOrder : rsCallOrder
								.getData()) {
							CALLORDERSTRInit = CALLORDERSTRInit
									+ callOrder.getRID() + "|";
						}
						// A new adapter replaces the old one on each load; the receiver reads
						// whichever adapter is current.
						myadapter = new DragListAdapter(this,
								rsCallOrder.getData());
						message_listView1.setAdapter(myadapter);
					} else {
						// On empty or missing data, the previous adapter and baseline are left as
						// they were.
						ToastUtil.showMessage1(this, "当前没有消息数据！", 300);
					}
				}
				break;
			case 2:
				BaseModel rs = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				if (rs != null) {
					if ("101".equals(rs.getCode())) {
						// Reloading after a save makes CALLORDERSTRInit match the saved order.
						initData();
						ToastUtil.showMessage(this, rs.getMsg());
					} else {
						ToastUtil.showMessage(this, rs.getMsg());
					}
				}
				break;
			case 3:
				BaseModel rs2 = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				if (rs2 != null) {
					if ("101".equals(rs2.getCode())) {
						c2BHttpRequest.setShow(false);
						initData();
						ToastUtil.showMessage(this, "添加成功");
					} else {
						ToastUtil.showMessage(this, rs2.getMsg());
					}
				}
				break;
			}
		}
	}

	/**
	 * Receives the dialog's type, mobile, real name and password. Adds UNITID, COMMUNITYID and
	 * BLOCKID from stored prefs and posts a registration as request type 3.
	 */
	@Override
	public void getChoiceData(String mTYPE, String mMOBILE, String mREALNAME,
			String mPASSWORD) {
		String UNITID = PrefrenceUtils.getStringUser("UNITID", this);
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
		String BLOCKID = PrefrenceUtils.getStringUser("BLOCKID", this);
		RequestParams params = new RequestParams();
		String TIMESTAMP = System.currentTimeMillis() + "";
		// Here FKEY is derived from the real name and the timestamp, rather than from UNITID as in
		// the other requests.
		params.addBodyParameter("FKEY", C2BHttpRequest.getKey(mREALNAME,
				TIMESTAMP));
		params.addBodyParameter("TIMESTAMP", TIMESTAMP);
		params.addBodyParameter("USERNAME", mREALNAME);
		params.addBodyParameter("PASSWORD", mPASSWORD);
		params.addBodyParameter("UNITID", UNITID);
		params.addBodyParameter("COMMUNITYID", COMMUNITYID);
		params.addBodyParameter("BLOCKID", BLOCKID);
		params.addBodyParameter("TYPE", "OLD");
		params.addBodyParameter("REGISTERBY", "1");
		params.addBodyParameter("USERTYPE", mTYPE);
		params.addBodyParameter("MOBILE", mMOBILE);
		params.addBodyParameter("REALNAME", mREALNAME);
		c2BHttpRequest
				.postHttpResponse(
						"https://api.service.example/ylin/appcity/register.do",
						params, 3);
	}
}
