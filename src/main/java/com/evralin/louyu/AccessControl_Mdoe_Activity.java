/*
 * Shows the user's list of saved time ranges from a remote service and lets the user add, toggle
 * and delete them. Loading the screen sends the list request; Save posts a new range built from
 * two hour spinners; tapping a row flips its status; long-pressing a row asks for confirmation and
 * then deletes it. Every request is signed with getKey over an id and the current millisecond
 * timestamp, and every reply comes back through OnResponse, which dispatches on the request code.
 * The field data backs the list adapter and is indexed by row position in the click handlers.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.AccessControl_Mdoe_Activity_Adapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.dialog.WarningDialog;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsDelMyNoDisturbTime;
import com.evralin.louyu.vo.RsDelMyNoDisturbTime.DelMyNoDisturbTime;

import java.util.ArrayList;
import java.util.List;

public class AccessControl_Mdoe_Activity extends BaseActivity implements
		View.OnClickListener, HttpListener {
	private ListView listView1;
	/**
	 * Holds the activity itself so the anonymous listeners can pass it to dialogs, toasts and the
	 * adapter.
	 */
	private AccessControl_Mdoe_Activity mContext;
	private TextView access_sava;

	private ImageButton access_switch1;
	private C2BHttpRequest c2BHttpRequest = new C2BHttpRequest(this, this);
	private String onResponseResult = "";
	private Gson gson = new Gson();
	private AccessControl_Mdoe_Activity_Adapter myadapter;

	private Spinner spinner1;
	private Spinner spinner2;

	/**
	 * Holds the label last reported by each spinner, such as "8:00". Both stay empty until the
	 * spinner reports a selection, and Save parses them.
	 */
	private String sp1String = "";
	private String sp2String = "";

	/**
	 * The list that row positions index into. A successful load replaces it with the server's
	 * list, and a failed or empty load clears it.
	 */
	private List<DelMyNoDisturbTime> data = new ArrayList<DelMyNoDisturbTime>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accesscontrol_mode_activity);
		this.mContext = this;
		initView();

		// Sends the first list load (request code 1). Its reply fills the ListView later in
		// OnResponse.
		getWuraoView();

	}

	private void initView() {
		listView1 = (ListView) findViewById(R.id.listView1);
		access_sava = (TextView) findViewById(R.id.access_sava);
		access_switch1 = (ImageButton) findViewById(R.id.access_switch1);

		access_sava.setOnClickListener(this);
		access_switch1.setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);

		// Returning true consumes the long press, so the tap listener below does not also send a
		// status change for the same row.
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				final WarningDialog dialog = new WarningDialog(mContext);
				dialog.setStrTitle("是否删除此项？");
				dialog.setStrSure("确定");
				dialog.setStrCancle("取消");
				dialog.show();
				dialog.setOnCheckedChanged(new WarningDialog.onCheckedChanged() {

					@Override
					public void getChoiceData(boolean result) {
						if (result) {
							// The row id comes from the position captured when the long press
							// happened. The same id is both the signed value and the RID
							// parameter.
							String RID = data.get(position).getRID() + "";
							
							String time = System.currentTimeMillis() + "";
							String fkey = c2BHttpRequest.getKey(RID, time);
							c2BHttpRequest
									.getHttpResponse(
											"https://api.example/ylin/appcity/delMyNoDisturbTime.do?RID="
													+ RID + "&FKEY=" + fkey
													+ "&TIMESTAMP=" + time, 4);
						}
					}
				});
				return true;
			}
		});

		// A tap resends the row's unchanged start and end times with the opposite status. "T"
		// becomes "F", and any other value becomes "T".
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, final int position,
					long id) {
				DelMyNoDisturbTime del = data.get(position);
				String RID = del.getRID() + "";
				String STATUS = del.getSTATUS();
				if (STATUS.equals("T")) {
					STATUS = "F";
				} else {
					STATUS = "T";
				}
				RequestParams params = new RequestParams();
			
				String time = System.currentTimeMillis() + "";
				// The edit request is signed over the row id rather than the user id, so FKEY must
				// match the RID sent in the same body.
				String fkey = c2BHttpRequest.getKey(RID + "", time);

				params.addBodyParameter("FKEY", fkey);
				params.addBodyParameter("TIMESTAMP", time);
				params.addBodyParameter("STARTTIME", del.getSTARTTIME());
				params.addBodyParameter("ENDTIME", del.getENDTIME());
				params.addBodyParameter("RID", RID);
				params.addBodyParameter("STATUS", STATUS);
				c2BHttpRequest
						.postHttpResponse(
								"https://api.example/ylin/appcity/editMyNoDisturbTime.do?",
								params, 3);
			}
		});

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setSelection(0, true);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the chosen label for Save and restyles the closed spinner's text to dark
				// grey at 16 sp.
				sp1String = parent.getItemAtPosition(position).toString();
				TextView tv = (TextView) view;
				tv.setTextColor(0xff101010);
				tv.setTextSize(16);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Start choices run from 0:00 to 23:00 and end choices from 1:00 to 24:00, so the default
		// pair (index 0 in each) is 0:00 to 1:00.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, START_HOURS);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(aa);

		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner2.setSelection(0, false);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sp2String = parent.getItemAtPosition(position).toString();
				TextView tv = (TextView) view;
				tv.setTextColor(0xff101010);
				tv.setTextSize(16);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, END_HOURS);
		aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(aa2);
	}

	
	/**
	 * A second way to confirm a delete, using a light-themed AlertDialog. Confirming sends the
	 * same signed delete request with code 4 for the row at position.
	 */
	@SuppressLint("NewApi")
	public void showDialog(String title, String message,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String RID = data.get(position).getRID() + "";
						String time = System.currentTimeMillis() + "";
						String fkey = c2BHttpRequest.getKey(RID, time);
						c2BHttpRequest
								.getHttpResponse(
										"https://api.example/ylin/appcity/delMyNoDisturbTime.do?RID="
												+ RID + "&FKEY=" + fkey
												+ "&TIMESTAMP=" + time, 4);

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}


	/**
	 * Twenty-four labels in each array. The hour precedes the colon and the minutes are always
	 * "00", which the numeric comparison in onClick depends on.
	 */
	private static final String[] START_HOURS = { "0:00", "1:00", "2:00",
			"3:00", "4:00", "5:00", "6:00", "7:00", "8:00","9:00", "10:00",
			"11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
			"18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};
	private static final String[] END_HOURS = { "1:00", "2:00", "3:00",
			"4:00", "5:00", "6:00", "7:00", "8:00", "9:00", "10:00","11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
			"20:00", "21:00", "22:00", "23:00", "24:00" };

	/**
	 * Asks for the user's ranges with request code 1. The user id read from preferences is both
	 * signed and sent as USERID.
	 */
	private void getWuraoView() {
		String userId = PrefrenceUtils.getStringUser("userId", this);
		String time = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey(userId, time);
		c2BHttpRequest
				.getHttpResponse(
						"https://api.example/ylin/appcity/getMyNoDisturbTime.do?USERID="
								+ userId + "&FKEY=" + fkey + "&TIMESTAMP="
								+ time, 1);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;

		case R.id.access_sava: {
			// Removing the colon turns a label into a comparable integer. For example, "9:00"
			// becomes 900 and "24:00" becomes 2400. Both spinners must have reported a selection
			// first, because an empty string does not parse.
			int num1 = Integer.parseInt(sp1String.replace(":", ""));
			int num2 = Integer.parseInt(sp2String.replace(":", ""));
			// Equal or reversed times are rejected. For example, a start of 10:00 (1000) and an
			// end of 9:00 (900) shows the warning and sends nothing.
			if (num1 >= num2) {
				ToastUtil.showMessage(mContext, "开始时间不能大于或等于结束时间");
				return;
			}
			// The end choice 24:00 is sent as "23:59:59". sp2String keeps this replacement until
			// the spinner reports a selection again.
			if (num2 == 2400) {
				sp2String = "23:59:59";
			}

			RequestParams params = new RequestParams();
			String userId = PrefrenceUtils.getStringUser("userId", this);
		
			String time = System.currentTimeMillis() + "";
			String fkey = c2BHttpRequest.getKey(userId + "", time);

			params.addBodyParameter("FKEY", fkey);
			params.addBodyParameter("TIMESTAMP", time);
			params.addBodyParameter("STARTTIME", sp1String);
			params.addBodyParameter("ENDTIME", sp2String);
			params.addBodyParameter("USERID", userId);
			// New ranges are always created with status "F". Tapping the row later flips it
			// through the edit request.
			params.addBodyParameter("STATUS", "F");

			c2BHttpRequest
					.postHttpResponse(
							"https://api.example/ylin/appcity/addMyNoDisturbTime.do",
							params, 2);
			// Both spinners go back to their first entries as soon as the request is queued,
			// without waiting for the server's reply.
			spinner1.setSelection(0);
			spinner2.setSelection(0);

			break;
		}

		default:
			break;
		}
	}

	// Request codes: 1 load list, 2 add, 3 toggle status, 4 delete
	@Override
	public void OnResponse(String result, int requestType) {
		// A null body skips all handling, so the list and any message stay as they were.
		onResponseResult = result;
		if (onResponseResult != null) {
			switch (requestType) {
			// Code "101" with a non-empty list replaces data and rebuilds the adapter. An empty
			// list or any other code clears the list and shows it empty, and only the empty case
			// shows a toast. If parsing returns null, the current list is left unchanged.
			case 1:
				RsDelMyNoDisturbTime ss = DataPaser.json2Bean(
						onResponseResult, RsDelMyNoDisturbTime.class);
				if (ss != null) {
					if ("101".equals(ss.getCode())) {
						if (ss.getData() != null && ss.getData().size()!=0) {
							data = ss.getData();
							myadapter = new AccessControl_Mdoe_Activity_Adapter(
									data, this, mContext);
							listView1.setAdapter(myadapter);
						} else {
							// Clearing the current list object keeps data non-null for the new
							// adapter. It can be the list a previous reply installed.
							data.clear();
							myadapter = new AccessControl_Mdoe_Activity_Adapter(
									data, this, mContext);
							listView1.setAdapter(myadapter);
							ToastUtil.showMessage1(this, "当前没有消息数据！", 300);
							return;
						}

					} else {
						data.clear();
						myadapter = new AccessControl_Mdoe_Activity_Adapter(
								data, this, mContext);
						listView1.setAdapter(myadapter);
					}
				}
				break;
			// A successful add reloads the list. In both outcomes the server's message is shown.
			case 2:
				BaseModel baseModel = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				if (baseModel != null) {
					if ("101".equals(baseModel.getCode())) {
						getWuraoView();
						ToastUtil.showMessage(mContext, baseModel.getMsg());
					} else {
						ToastUtil.showMessage(mContext, baseModel.getMsg());
					}
				}
				break;
			// A toggle reloads the list only on success and shows no message in either case.
			case 3:
				BaseModel baseModel3 = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				if (baseModel3 != null) {
					if ("101".equals(baseModel3.getCode())) {
						getWuraoView();
					}
				}
				break;

			// Same handling as an add: reload on code "101", and always show the server's message.
			case 4:
				BaseModel baseModel4 = DataPaser.json2Bean(onResponseResult,
						BaseModel.class);
				if (baseModel4 != null) {
					if ("101".equals(baseModel4.getCode())) {
						getWuraoView();
						ToastUtil.showMessage(mContext, baseModel4.getMsg());
					} else {
						ToastUtil.showMessage(mContext, baseModel4.getMsg());
					}
				}
				break;
			}
		}

	}
}
