/*
 * Fetches property contacts for the user's COMMUNITYID and lists them. Tapping an entry opens a
 * confirm dialog whose positive button starts a phone call to that contact's TEL. The parsed
 * response is kept in rsContact so that item clicks can look up the tapped entry by list position.
 * Only one request type is used, so OnResponse ignores its code argument.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evralin.louyu.adapter.ContactPropertyAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.RsContact;

@SuppressLint("NewApi")
public class ContactPropertyList extends MBaseActivity implements
		View.OnClickListener, HttpListener {
	private C2BHttpRequest c2BHttpRequest;
	private String onResponseResult;
	private ListView message_listView1;
	private ContactPropertyList mContext;
	RsContact rsContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_property_laout);
		mContext = this;
		initView();
		c2BHttpRequest = new C2BHttpRequest(this, this);
		// Runs after c2BHttpRequest is created, since it sends the request through that object.
		initData();
	}

	private void initData() {
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID",
				mContext);
		String TIMESTAMP = System.currentTimeMillis() + "";
		// FKEY is derived from COMMUNITYID and this exact timestamp; both go in the query string.
		String FKEY = C2BHttpRequest.getKey(COMMUNITYID, TIMESTAMP);
		c2BHttpRequest
				.getHttpResponse(
						"https://api.service.example/ylin/appcity/getContact.do?COMMUNITYID="
								+ COMMUNITYID + "&FKEY=" + FKEY
								+ "&TIMESTAMP=" + TIMESTAMP, 1);
	}

	private void initView() {
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(this);
		message_listView1.setOnItemClickListener(new myOnitemClick());
	}

	/**
	 * Shows title and message. tel is final so the positive-button listener can capture it.
	 * ACTION_CALL dials directly and needs the CALL_PHONE permission.
	 */
	public void showDialog(final String title, String message, final String tel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tel));
				startActivity(intent);
			}
		});
		// The empty handler just lets the dialog close without calling.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		}

	}

	@Override
	public void OnResponse(String res, int code) {
		if (res != null) {
			rsContact = DataPaser.json2Bean(res,
					RsContact.class);
			// Only a "101" code fills the list. A non-empty list is required; otherwise a toast is
			// shown and no adapter is set.
			if (rsContact != null
					&& "101".equals(rsContact.getCode())) {
				if (rsContact.getData() != null
						&& rsContact.getData().size() != 0) {
					// The adapter is built from the same list rsContact holds, so list positions
					// match indexes into rsContact.getData().
					message_listView1
							.setAdapter(new ContactPropertyAdapter(mContext,
									rsContact.getData()));
				} else {
					ToastUtil.showMessage1(this, "当前没有物业联系方式！", 300);
				}
			}
		}
	}

	public class myOnitemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The message reads "DEPARTMENT:TEL" for the tapped entry, and the same TEL is passed
			// as the number to call.
			showDialog("拨打物业电话",
					rsContact.getData().get(position).getDEPARTMENT() + ":"
							+ rsContact.getData().get(position).getTEL(),
					rsContact.getData().get(position).getTEL());
		}
	}
}
