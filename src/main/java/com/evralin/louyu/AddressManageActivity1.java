/*
 * Lists, adds, edits and deletes the user's delivery addresses on the server. onCreate reads the
 * stored user id, wires up the form and the list adapter, then calls load; its reply (request code
 * 1) replaces the list. The same form serves both add and edit. Tapping an item's edit button
 * fills the form and sets editRid, and saving then posts to the update URL while editRid is set,
 * or to the add URL otherwise. Save and delete both use request code 2, and a "101" reply to
 * either one clears the form and reloads the list.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理：列表、添加、修改、删除
 */
public class AddressManageActivity1 extends BaseActivity implements View.OnClickListener, HttpListener {

	/**
	 * Shared by load, save and delete; its listener is this activity, so the request code passed
	 * with each call is what OnResponse branches on.
	 */
	private C2BHttpRequest c2BHttpRequest;
	private String userId;
	/**
	 * Replaced, not refilled, on each list reply, so the adapter reads this field through the
	 * enclosing instance rather than holding its own copy.
	 */
	private List<RsAddress.Address> list = new ArrayList<RsAddress.Address>();
	private BaseAdapter adapter;
	private EditText et_name;
	private EditText et_tel;
	private EditText et_address;
	/**
	 * RID of the address being edited; null means the next save adds a new address. An item's edit
	 * button sets it, and a successful save or delete clears it.
	 */
	private String editRid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manage_layout);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		userId = PrefrenceUtils.getStringUser("userId", this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, but both click listeners are set again below so they
				// capture the address at this position.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.address_item, parent, false);
				}
				final RsAddress.Address address = list.get(position);
				((TextView) convertView.findViewById(R.id.addr_text)).setText(address.getNAME() + "  " + address.getTEL() + "\n" + address.getADDRESS());
				convertView.findViewById(R.id.addr_edit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editRid = address.getRID();
						et_name.setText(address.getNAME());
						et_tel.setText(address.getTEL());
						et_address.setText(address.getADDRESS());
					}
				});
				convertView.findViewById(R.id.addr_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same timestamp string feeds both the FKEY key and the TIMESTAMP
						// parameter.
						String time = System.currentTimeMillis() + "";
						c2BHttpRequest.getHttpResponse(Http.DELETERECEVIEADRR + "USERID=" + userId + "&RID=" + address.getRID()
								+ "&FKEY=" + C2BHttpRequest.getKey(userId, time) + "&TIMESTAMP=" + time, 2);
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(R.id.lv_address)).setAdapter(adapter);
		load();
	}

	/**
	 * Fetches all addresses for userId with request code 1; called on create and after each
	 * successful change.
	 */
	private void load() {
		String time = System.currentTimeMillis() + "";
		c2BHttpRequest.getHttpResponse(Http.GETADRRBYUSERID + "USERID=" + userId + "&FKEY="
				+ C2BHttpRequest.getKey(userId, time) + "&TIMESTAMP=" + time, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tv_save:
			// Name and phone are required; the address text may be left empty.
			if (TextUtils.isEmpty(et_name.getText())) {
				ToastUtil.showMessage(this, "请输入收货人姓名");
				return;
			}
			if (TextUtils.isEmpty(et_tel.getText())) {
				ToastUtil.showMessage(this, "请输入联系电话");
				return;
			}
			String time = System.currentTimeMillis() + "";
			RequestParams params = new RequestParams();
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("NAME", et_name.getText().toString());
			params.addBodyParameter("TEL", et_tel.getText().toString());
			params.addBodyParameter("ADDRESS", et_address.getText().toString());
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, time));
			params.addBodyParameter("TIMESTAMP", time);
			// Only an edit sends RID; for example, editRid "12" posts to the update URL with
			// RID=12.
			if (editRid != null) {
				params.addBodyParameter("RID", editRid);
			}
			c2BHttpRequest.postHttpResponse(editRid == null ? Http.ADDRECEVIEADRR : Http.UPDATERECEVIEADRR, params, 2);
			break;
		}
	}

	@Override
	public void OnResponse(String response, int requestCode) {
		// Code 1 is the list reply; any other code is the result of a save or a delete.
		if (requestCode == 1) {
			RsAddress rsAddress = DataPaser.json2Bean(response, RsAddress.class);
			if (rsAddress != null) {
				// Any code other than "101" empties the list, while a reply that fails to parse
				// leaves the current list on screen.
				list = "101".equals(rsAddress.getCode()) ? rsAddress.getData() : new ArrayList<RsAddress.Address>();
				adapter.notifyDataSetChanged();
			}
			return;
		}
		BaseModel baseModel = DataPaser.json2Bean(response, BaseModel.class);
		if (baseModel != null) {
			ToastUtil.showMessage(this, baseModel.getMsg());
			// Because editRid is reset here, a successful delete also cancels an edit in progress.
			if ("101".equals(baseModel.getCode())) {
				editRid = null;
				et_name.setText("");
				et_tel.setText("");
				et_address.setText("");
				load();
			}
		}
	}
}
