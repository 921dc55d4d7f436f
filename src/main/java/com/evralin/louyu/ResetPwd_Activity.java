/*
 * Drives a password reset screen through three server requests, told apart by the id passed to
 * c2BHttpRequest and switched on in OnResponse. Tapping the verify button sends a phone check as
 * request 2. A reply code of "101" sends the user to registration. A reply code of "308" sets
 * index to 1, starts a one-minute countdown that disables the button, and asks for an SMS code as
 * request 3. Tapping next needs index 1, matching non-blank passwords, a code and a phone, and
 * then posts the reset as request 1. Each request carries a key from C2BHttpRequest.getKey, built
 * from the phone and a millisecond timestamp sent alongside it.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.app.App;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.vo.BaseModel;

/**
 * Acts as its own HttpListener, so every reply to a call on c2BHttpRequest comes back to
 * OnResponse with the id given in that call.
 */
public class ResetPwd_Activity extends BaseActivity implements
		HttpListener, View.OnClickListener {
	private EditText login_editText3; // 确认密码
	private EditText login_editText2; // 设置新密码
	private EditText et_verification_code;
	private EditText regis_putphone;
	private TextView regis_next;
	private TextView ctv_verify;
	private ImageView regis_back;
	private TimeCount time;
	private C2BHttpRequest c2BHttpRequest;
	private String pwd1;
	private String pwd2;
	private String user_phone;
	private String verification_code;
	/**
	 * Only set, to 1, in OnResponse after a "308" reply, and it stays 1 for the life of the
	 * activity.
	 */
	int index = 0;//验证手机号后是否已经调用获取验证码，1是已获取

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		// The activity is passed as both context and listener, and the helper must exist before
		// initView wires the clicks that use it.
		c2BHttpRequest = new C2BHttpRequest(this, this);
		initView();
	}

	private void initView() {
		login_editText3 = (EditText) findViewById(R.id.login_editText3);
		login_editText2 = (EditText) findViewById(R.id.login_editText2);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		regis_putphone = (EditText) findViewById(R.id.regis_putphone);
		regis_next = (TextView) findViewById(R.id.regis_next);
		ctv_verify = (TextView) findViewById(R.id.ctv_verify);
		regis_back = (ImageView) findViewById(R.id.regis_back);
		regis_next.setOnClickListener(this);
		regis_back.setOnClickListener(this);
		ctv_verify.setOnClickListener(this);

		ImageView img = (ImageView) findViewById(R.id.image);
		// Swaps the logo only when the running package equals the neutral package.
		if (App.packageName.equals(App.neutralPackage))
			img.setImageDrawable(getResources().getDrawable(R.drawable.logo21));
	}

	@Override
	@SuppressLint({ "NewApi", "ShowToast" })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_next:
			user_phone = regis_putphone.getText().toString();
			pwd1 = login_editText2.getText().toString();
			pwd2 = login_editText3.getText().toString();
			verification_code = et_verification_code.getText().toString();

			// Blocks the reset until the verify flow has reached the SMS step, whatever the fields
			// hold.
			if (index==0) {
				Toast.makeText(ResetPwd_Activity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!pwd1.equals(pwd2)) {
				Toast.makeText(ResetPwd_Activity.this, "二次输入密码不一致请重新输入", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(verification_code)) {
				Toast.makeText(ResetPwd_Activity.this, "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
			
			} else if (TextUtils.isEmpty(user_phone)
					|| "".equals(user_phone.replace(" ", ""))) {
				ToastUtil.showMessage1(this, "手机号码不能为空", 300);
			} else if (TextUtils.isEmpty(pwd1)||"".equals(pwd1.replace(" ", ""))) {
				ToastUtil.showMessage1(this, "密码不能为空", 300);
			} else if (TextUtils.isEmpty(pwd2)||"".equals(pwd2.replace(" ", ""))) {
				ToastUtil.showMessage1(this, "确认密码不能为空", 300);
			} else {
				if (!pwd2.equals(pwd1)) {
					ToastUtil.showMessage1(this, "两次密码输入不一样", 300);
					return;
				}
	
				RequestParams params = new RequestParams();
				// One timestamp string feeds both getKey and the TIMESTAMP field, so the two
				// always match within a request.
				String timestamp = System.currentTimeMillis() + "";
				String key = C2BHttpRequest.getKey(user_phone + "", timestamp);
				params.addBodyParameter("FKEY", key);
				params.addBodyParameter("TIMESTAMP", timestamp);
				params.addBodyParameter("NEWPASSWORD", pwd1);
				params.addBodyParameter("MOBILE", user_phone);
				params.addBodyParameter("CODE", verification_code);
				params.addBodyParameter("TYPE", "A");
				c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/resetPassword.do", params,
						1);
			}
			break;
		case R.id.regis_back:
			finish();
			break;

		case R.id.ctv_verify:
			// Trimmed here, and the trimmed value is what the later SMS request reuses.
			user_phone = regis_putphone.getText().toString().trim();
			if (TextUtils.isEmpty(user_phone)) {
				Toast.makeText(ResetPwd_Activity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// 生成加密的key
			String timestamp1 = System.currentTimeMillis() + "";
			// Same key scheme as the reset, but sent as query parameters of a GET.
			String key1 = C2BHttpRequest.getKey(user_phone, timestamp1);
			// 检查手机号是否已注册
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/duplicateMobile.do?MOBILE="
					+ user_phone + "&USERNAME=" + user_phone + "&FKEY="
					+ key1 + "&TIMESTAMP=" + timestamp1, 2);
			break;
		}
	}

	@Override
	public void OnResponse(String str, int id) {
		// A null reply is dropped and no state changes.
		if (str != null) {
			switch (id) {
			case 1:
				BaseModel baseModel = DataPaser.json2Bean(str, BaseModel.class);
				if (baseModel != null) {
					// Only code "101" closes the screen; any other code shows the server message
					// and keeps the fields for another try.
					if (baseModel.getCode().equals("101")) {
						Toast.makeText(ResetPwd_Activity.this,
								baseModel.getMsg(), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ResetPwd_Activity.this,
								baseModel.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				BaseModel baseModel2 = DataPaser.json2Bean(str, BaseModel.class);
				if (baseModel2 != null) {
					// A next tap before this reply arrives can overwrite user_phone with untrimmed
					// text, so it is checked again.
					if (!TextUtils.isEmpty(user_phone)) {
						if (baseModel2.getCode().equals("101")) {
							Toast.makeText(ResetPwd_Activity.this, "请先注册", Toast.LENGTH_SHORT)
									.show();
							setClass(this, MyRegister_Activity.class);
							return;
						} else if (baseModel2.getCode().equals("308")) {
							index = 1;
							System.out.println("ResetPwd:验证手机号码后的index:"+index);
							// Counts down over a minute in one-second ticks, then calls onFinish.
							time = new TimeCount(60000, 1000);
							time.start();
							ctv_verify.setBackgroundResource(R.drawable.bt_bg6);
							// Stays unclickable until onFinish, which prevents a second check
							// during the countdown.
							ctv_verify.setClickable(false);
							// 生成加密的key
							String timestamp2 = System.currentTimeMillis() + "";
							// A fresh timestamp and key are made for the SMS request rather than
							// reusing the check's.
							String key2 = C2BHttpRequest.getKey(user_phone,
									timestamp2);
							// 获取短信验证码
							c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getSMSyzm.do?MOBILE="
									+ user_phone + "&USERNAME=" + user_phone + "&FKEY=" + key2
									+ "&TIMESTAMP=" + timestamp2, 3);
						}
					} else {
						Toast.makeText(ResetPwd_Activity.this, "电话号码不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case 3:
				// Either branch shows the server message, using a different context.
				BaseModel baseModel3 = DataPaser.json2Bean(str, BaseModel.class);
				if (baseModel3 != null) {
					if (baseModel3.getCode().equals("101")) {
						ToastUtil.showMessage(getApplicationContext(),
								baseModel3.getMsg());
					} else {
						ToastUtil.showMessage(this, baseModel3.getMsg());
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time is null unless a "308" reply arrived; cancelling stops ticks from touching this
		// activity's views after it is destroyed.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * An inner class, so its callbacks reach ctv_verify directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint({ "ResourceAsColor", "NewApi" })
		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores clicks and the label but leaves the bt_bg6 background set earlier.
			ctv_verify.setClickable(true);
			ctv_verify.setText("重新获取");
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors, so 59500 ms left shows "59秒".
			ctv_verify.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
