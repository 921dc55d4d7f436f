/*
 * Lets the user register a car number: the submit button posts the trimmed entry with the stored
 * user and community ids and a timestamp-based check key, and OnResponse shows the server's
 * message, closing the screen only on code "101".
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;

/**
 * 添加车辆
 */
public class StallApplyAddActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private EditText etCarNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stall_apply_add);
		etCarNo = (EditText) findViewById(R.id.etCarNo);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tvSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tvSubmit:
			// userId also seeds the check key, and the same timestamp string goes into both FKEY
			// and TIMESTAMP, so the two values come from one instant.
			String userId = PrefrenceUtils.getStringUser("userId", this);
			String strTimestamp = "" + System.currentTimeMillis();
			RequestParams params = new RequestParams();
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, strTimestamp));
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("COMMUNITYID", PrefrenceUtils.getStringUser("COMMUNITYID", this));
			// Only surrounding whitespace is trimmed; an empty field is still sent.
			params.addBodyParameter("CARNO", etCarNo.getText().toString().trim());
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");
			new C2BHttpRequest(this, this).postHttpResponse("https://api.example/ylin/apppark/addMyCar.do?", params, 1);
			break;
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
		// A null parse result returns without any toast and leaves the screen open so the user can
		// try again.
		BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
		if (baseModel == null) {
			return;
		}
		ToastUtil.showMessage(this, baseModel.getMsg());
		if ("101".equals(baseModel.getCode())) {
			finish();
		}
	}
}
