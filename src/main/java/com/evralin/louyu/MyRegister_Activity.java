/*
 * Runs registration as three server requests told apart by request id. Tapping the verify button
 * sends a duplicate-mobile check (2). A 101 reply to that check starts a 60-second countdown and
 * requests the SMS code (3). The register button posts the form (1). The number registered is the
 * one captured in user_phone at verify time, even if the field is edited afterwards. OnResponse
 * routes on both id and code, and only a 101 reply to the register post closes the screen.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.vo.BaseModel;

/**
 * 注册：手机号先查重，未注册才发短信验证码，填好验证码和两次密码后提交。
 * 和重置密码共用一个布局。
 */
public class MyRegister_Activity extends BaseActivity implements
		HttpListener, View.OnClickListener {
	private EditText regis_putphone;
	private EditText et_verification_code;
	private EditText login_editText2; // 密码
	private EditText login_editText3; // 确认密码
	private TextView ctv_verify;
	private C2BHttpRequest c2BHttpRequest;
	/**
	 * Set only when the verify button is tapped. Submit refuses to run while it is empty, so the
	 * verify button must have been tapped at least once.
	 */
	private String user_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		regis_putphone = (EditText) findViewById(R.id.regis_putphone);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		login_editText2 = (EditText) findViewById(R.id.login_editText2);
		login_editText3 = (EditText) findViewById(R.id.login_editText3);
		ctv_verify = (TextView) findViewById(R.id.ctv_verify);
		((TextView) findViewById(R.id.title)).setText("注册");
		TextView regis_next = (TextView) findViewById(R.id.regis_next);
		regis_next.setText("注册");
		regis_next.setOnClickListener(this);
		ctv_verify.setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_verify:
			user_phone = regis_putphone.getText().toString().trim();
			if (TextUtils.isEmpty(user_phone)) {
				ToastUtil.showMessage(this, "电话号码不能为空");
				return;
			}
			// The signature uses the phone number as its key input together with this timestamp,
			// which is also sent as TIMESTAMP.
			String timestamp1 = System.currentTimeMillis() + "";
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/duplicateMobile.do?MOBILE="
					+ user_phone + "&USERNAME=" + user_phone + "&FKEY="
					+ C2BHttpRequest.getKey(user_phone, timestamp1) + "&TIMESTAMP=" + timestamp1, 2);
			break;
		case R.id.regis_next:
			String code = et_verification_code.getText().toString().trim();
			String pwd1 = login_editText2.getText().toString().trim();
			String pwd2 = login_editText3.getText().toString().trim();
			// The checks run in order and stop at the first failure; an empty code together with
			// mismatched passwords shows only the code message. Both passwords are trimmed before
			// comparing, so "abc " and "abc" count as equal.
			if (TextUtils.isEmpty(user_phone)) {
				ToastUtil.showMessage(this, "请获取验证码");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtil.showMessage(this, "验证码不能为空");
			} else if (TextUtils.isEmpty(pwd1)) {
				ToastUtil.showMessage(this, "密码不能为空");
			} else if (!pwd1.equals(pwd2)) {
				ToastUtil.showMessage(this, "二次输入密码不一致请重新输入");
			} else {
				String timestamp = System.currentTimeMillis() + "";
				RequestParams params = new RequestParams();
				params.addBodyParameter("FKEY", C2BHttpRequest.getKey(user_phone, timestamp));
				params.addBodyParameter("TIMESTAMP", timestamp);
				params.addBodyParameter("USERNAME", user_phone);
				params.addBodyParameter("PASSWORD", pwd1);
				params.addBodyParameter("MOBILE", user_phone);
				params.addBodyParameter("REGISTERBY", "1");
				params.addBodyParameter("CODE", code);
				c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/register.do", params, 1);
			}
			break;
		case R.id.regis_back:
			finish();
			break;
		}
	}

	@Override
	public void OnResponse(String str, int id) {
		BaseModel baseModel = DataPaser.json2Bean(str, BaseModel.class);
		if (baseModel == null) {
			return;
		}
		// Only a 101 reply to request 2 starts the SMS step. Every other reply, including any
		// reply to request 3, just shows the server message below.
		if (id == 2 && baseModel.getCode().equals("101")) {
			// 未注册：开始倒计时并获取短信验证码
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					ctv_verify.setText(millisUntilFinished / 1000 + "秒");
				}

				@Override
				public void onFinish() {
					ctv_verify.setClickable(true);
					ctv_verify.setText("重新获取");
				}
			}.start();
			// Disabled so that repeated taps cannot send more checks or SMS requests until
			// onFinish re-enables it.
			ctv_verify.setClickable(false);
			String timestamp = System.currentTimeMillis() + "";
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getSMSyzm.do?MOBILE="
					+ user_phone + "&USERNAME=" + user_phone + "&FKEY="
					+ C2BHttpRequest.getKey(user_phone, timestamp) + "&TIMESTAMP=" + timestamp, 3);
		} else {
			ToastUtil.showMessage(this, baseModel.getMsg());
			// Closing only on a successful register leaves the form open for correction after any
			// other reply.
			if (id == 1 && baseModel.getCode().equals("101")) {
				finish();
			}
		}
	}
}
