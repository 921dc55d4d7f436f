/*
 * Shows the user's repair requests and submits new ones. initData fetches the history with request
 * code 1, and the reply becomes a SimpleAdapter of memo, date and status rows. Submitting posts
 * the trimmed text with the stored user, unit and community ids as request code 2. A "101" reply
 * clears the text box and reloads the history. Both replies are parsed as RsTroubleVO.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.RsTroubleVO;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线报修：我的报修记录，和提交新的报修
 */
public class MaintainList extends MBaseActivity implements View.OnClickListener, HttpListener {

	/**
	 * Receives a new SimpleAdapter on each history reply rather than updating an existing one.
	 */
	private ListView message_listView1;
	private EditText et_content;
	private C2BHttpRequest c2BHttpRequest;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_list);
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		userId = PrefrenceUtils.getStringUser("userId", this);
		// Loads the history as soon as the screen opens.
		initData();
	}

	private void initData() {
		String ts = System.currentTimeMillis() + "";
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getMyTrouble.do?USERID=" + userId
				+ "&FKEY=" + C2BHttpRequest.getKey(userId, ts) + "&TIMESTAMP=" + ts, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tv_submit:
			String memo = et_content.getText().toString().trim();
			// Blank or all-space input is refused before any request is sent.
			if (memo.equals("")) {
				ToastUtil.showMessage(this, "请填写报修内容");
				return;
			}
			String ts = System.currentTimeMillis() + "";
			RequestParams params = new RequestParams();
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("UNITID", PrefrenceUtils.getStringUser("UNITID", this));
			params.addBodyParameter("COMMUNITYID", PrefrenceUtils.getStringUser("COMMUNITYID", this));
			params.addBodyParameter("MEMO", memo);
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, ts));
			params.addBodyParameter("TIMESTAMP", ts);
			c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/addTrouble.do", params, 2);
			break;
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
		// Both request types parse into the same class, and a null or unparsable reply shows the
		// network toast whichever request it answers.
		RsTroubleVO vo = result == null ? null : DataPaser.json2Bean(result, RsTroubleVO.class);
		if (vo == null) {
			ToastUtil.showMessage(this, "网络异常");
		} else if (requestType == 2) {
			ToastUtil.showMessage(this, vo.getMsg());
			if ("101".equals(vo.getCode())) {
				et_content.setText("");
				initData();
			}
		} else if ("101".equals(vo.getCode())) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (RsTroubleVO.TroubleVO trouble : vo.getData()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", trouble.getMEMO());
				row.put("date", trouble.getCREDATE());
				row.put("state", trouble.getSTATUS_DSC());
				rows.add(row);
			}
			// The keys title, date and state bind in order to R.id.title, R.id.date and R.id.state
			// in each row.
			message_listView1.setAdapter(new SimpleAdapter(this, rows, R.layout.feed_back_item, new String[] { "title",
					"date", "state" }, new int[] { R.id.title, R.id.date, R.id.state }));
		}
	}
}
