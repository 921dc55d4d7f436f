/*
 * Shows the family members of the logged-in user's unit in a list and lets the user add a member,
 * rename one, or flip a member's call flag. Every server call goes through one C2BHttpRequest with
 * a numeric request code, and OnResponse dispatches on that code: 1 loads the list, 2 is a rename,
 * 3 an add, 4 a call-flag change. Each successful change (code "101") reloads the list through
 * initData. Each request carries TIMESTAMP and an FKEY that getKey derives from an id and that
 * same timestamp.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.MemberAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.AddOldMachineDialog;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsMyFamilyList;

import java.util.ArrayList;
import java.util.List;

public class MemberMangerActivity extends BaseActivity implements HttpListener, View.OnClickListener,
		AddOldMachineDialog.onCheckedChanged, AdapterView.OnItemClickListener, CommonInputHintDialog.onCheckedChanged {

	private ListView message_listView1;
	private MemberAdapter adapter;
	/**
	 * Shared by every request; onCreate creates it before initData because initData needs its
	 * getKey.
	 */
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	/**
	 * Rows currently shown; getChoiceData looks a row up by position, so positions refer to the
	 * last loaded data.
	 */
	private List<RsMyFamilyList.MyFamilyList> list = new ArrayList<>();
	private AddOldMachineDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_manger_activity);
		initView();

		this.c2BHttpRequest = new C2BHttpRequest(this, this);
		this.c2BHttpRequest.setShow(true);
		initData();
		canAdd = true;
	}

	/**
	 * Builds a GET URL from the stored userId, COMMUNITYID and UNITID; the response arrives in
	 * OnResponse as request 1.
	 */
	private void initData() {
		String USERID = PrefrenceUtils.getStringUser("userId", MemberMangerActivity.this);
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", MemberMangerActivity.this);
		String UNITID = PrefrenceUtils.getStringUser("UNITID", MemberMangerActivity.this);
		String TIMESTAMP = System.currentTimeMillis() + "";
		// FKEY is computed from the same TIMESTAMP string that is sent in the URL, so both must
		// come from this one call.
		String FKEY = c2BHttpRequest.getKey(USERID, TIMESTAMP);

		String url = "https://shequ.example/ylin/appcity/getMyFamily.do?USERID=" + USERID
				+ "&FKEY=" + FKEY + "&TIMESTAMP=" + TIMESTAMP + "&COMMUNITYID=" + COMMUNITYID
				+ "&UNITID=" + UNITID;
		c2BHttpRequest.getHttpResponse(url, 1);
	}

	private void initView() {
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		message_listView1.setOnItemClickListener(this);
		// The adapter is attached to the ListView only when the first non-empty list arrives in
		// OnResponse.
		adapter = new MemberAdapter(MemberMangerActivity.this);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.add_lrj).setOnClickListener(this);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:// 返回
			finish();
			break;
		case R.id.add_lrj:// 添加新用户
			// A new dialog is built per click; setOnCheckedChanged registers this activity so the
			// dialog reports back through the AddOldMachineDialog.onCheckedChanged callback.
			dialog = new AddOldMachineDialog(MemberMangerActivity.this, R.style.dialog);
			dialog.setOnCheckedChanged(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Blocks a second add request while one is pending: cleared when an add is sent and set again
	 * when request 3 is answered.
	 */
	boolean canAdd = true;

	@Override
	public void OnResponse(String result, int request) {
		this.onResponseResult = result;
		System.out.println("CallOrder:result:" + onResponseResult);
		// A null result skips every branch, so nothing is updated or shown.
		if (this.onResponseResult != null) {
			switch (request) {
			case 1:
				RsMyFamilyList rs = DataPaser.json2Bean(onResponseResult, RsMyFamilyList.class);
				if (rs != null) {
					// Only code "101" counts as success; an empty or missing data array keeps the
					// current rows and shows a toast instead.
					if ("101".equals(rs.getCode())) {
						if (rs.getData() != null && rs.getData().size() != 0) {
							if (list.size() != 0) {
								list.clear();
							}
							// The response's list replaces the field, so later positions index
							// into this new list.
							list = rs.getData();
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							message_listView1.setAdapter(adapter);
						} else {
							ToastUtil.showMessage1(MemberMangerActivity.this, "当前没有消息数据！", 300);
						}
					}
				}
				break;
			case 2:// 修改昵称
				BaseModel renameResult = DataPaser.json2Bean(onResponseResult, BaseModel.class);
				if (renameResult != null) {
					if ("101".equals(renameResult.getCode())) {
						ToastUtil.showMessage(MemberMangerActivity.this, "昵称修改成功");
						initData();
					} else {
						ToastUtil.showMessage(MemberMangerActivity.this, renameResult.getMsg());
					}
				}
				break;
			case 3: // 添加新用户
				// Re-enabled before parsing, so a rejected or unparsable add still allows another
				// attempt.
				canAdd = true;
				BaseModel addResult = DataPaser.json2Bean(onResponseResult, BaseModel.class);
				if (addResult != null) {
					if ("101".equals(addResult.getCode())) {
						// The reload that follows a successful add or flag change runs with show
						// turned off.
						c2BHttpRequest.setShow(false);
						initData();
						ToastUtil.showMessage(MemberMangerActivity.this, "添加成功");
					} else {
						ToastUtil.showMessage(MemberMangerActivity.this, addResult.getMsg());
					}
				}
				break;
			case 4: // 调用修改呼叫标志接口
				BaseModel bm = DataPaser.json2Bean(onResponseResult, BaseModel.class);
				if (null != bm) {
					if ("101".equals(bm.getCode())) {
						c2BHttpRequest.setShow(false);
						initData();
						ToastUtil.showMessage(MemberMangerActivity.this, "修改成功");
					} else {
						ToastUtil.showMessage(MemberMangerActivity.this, bm.getMsg());
					}
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void getChoiceData(int position, String realname) {
		String USERID = PrefrenceUtils.getStringUser("userId", MemberMangerActivity.this);
		RequestParams params = new RequestParams();
		String rid = list.get(position).getRID();
		String TIMESTAMP = System.currentTimeMillis() + "";
		String FKEY = c2BHttpRequest.getKey(USERID + "", TIMESTAMP);
		params.addBodyParameter("FKEY", FKEY);
		params.addBodyParameter("TIMESTAMP", TIMESTAMP);
		params.addBodyParameter("REALNAME", realname + "");
		params.addBodyParameter("RID", rid);
		params.addBodyParameter("USERID", USERID);
		c2BHttpRequest.setShow(true);
		c2BHttpRequest.postHttpResponse("https://shequ.example/ylin/appcity/editMyFamily", params, 2);
	}

	@Override
	public void getChoiceData(String type, String tel, String realname, String code) {
		// A call that arrives while an add is pending is dropped without any message.
		if (canAdd) {
			canAdd = false;
			String UNITID = PrefrenceUtils.getStringUser("UNITID", MemberMangerActivity.this);
			String USERID = PrefrenceUtils.getStringUser("userId", MemberMangerActivity.this);
			String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", MemberMangerActivity.this);
			String BLOCKID = PrefrenceUtils.getStringUser("BLOCKID", MemberMangerActivity.this);

			RequestParams params = new RequestParams();
			String TIMESTAMP = System.currentTimeMillis() + "";
			String FKEY = c2BHttpRequest.getKey(USERID, TIMESTAMP);
			params.addBodyParameter("FKEY", FKEY);
			params.addBodyParameter("TIMESTAMP", TIMESTAMP);
			// The entered name is sent both as USERNAME and as REALNAME.
			params.addBodyParameter("USERNAME", realname);
			params.addBodyParameter("UNITID", UNITID);
			params.addBodyParameter("USERID", USERID);
			params.addBodyParameter("COMMUNITYID", COMMUNITYID);
			params.addBodyParameter("BLOCKID", BLOCKID);
			params.addBodyParameter("TYPE", type);
			params.addBodyParameter("MOBILE", tel);
			params.addBodyParameter("CODE", code);
			params.addBodyParameter("REALNAME", realname);
			c2BHttpRequest.postHttpResponse("https://shequ.example/ylin//appcity/addFamilyMember", params, 3);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens an input dialog for the clicked row, with this activity as its listener and the
		// clicked position stored on it.
		CommonInputHintDialog mCommonInputHintDialog = new CommonInputHintDialog(this, R.style.dialog, 1);
		mCommonInputHintDialog.setPosition(position);
		mCommonInputHintDialog.setOnCheckedChanged(this);
		mCommonInputHintDialog.show();
	}

	/**
	 * Flips one member's call flag: a CALLFLAG of "1" sends FLAG "0", any other value sends "1",
	 * and CALLFLAG must be non-null. Unlike the other requests, FKEY is derived from the member's
	 * RID rather than the user id; the reply is handled as request 4.
	 */
	public void updateUnitUserCall(RsMyFamilyList.MyFamilyList myFamilyList) {
		RequestParams params = new RequestParams();
		String TIMESTAMP = System.currentTimeMillis() + "";
		String FKEY = c2BHttpRequest.getKey(myFamilyList.getRID(), TIMESTAMP);
		params.addBodyParameter("FKEY", FKEY);
		params.addBodyParameter("TIMESTAMP", TIMESTAMP);
		params.addBodyParameter("RID", myFamilyList.getRID());
		params.addBodyParameter("FLAG", myFamilyList.getCALLFLAG().equals("1") ? "0" : "1");
		c2BHttpRequest.postHttpResponse("https://shequ.example/ylin//appcity/updateUnitUserCall", params, 4);
	}

}
