/*
 * Logs a user in with a phone number and password, then stores the account and the chosen housing
 * in user preferences for other screens to read. The login button posts the credentials with a
 * time-based key as request type 1. OnResponse stores the reply in onResponseResult before calling
 * putlogin, which parses that field, so the field must be set first. On success the screen fills
 * DemoConfig's static fields, sends broadcasts and closes itself; on failure it shows the server
 * message.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.app.App;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.CommMeth;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.DemoConfig;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.RsHousing;
import com.evralin.louyu.vo.RsSUserVO;

public class Login_Activity extends BaseActivity implements View.OnClickListener,
		HttpListener {
	private TextView login_textView02;
	private TextView login_textView03;
	private TextView login_textView04;
	private EditText login_editText1;
	private EditText login_editText2;
	private String UserName = "";
	private String Password = "";
	C2BHttpRequest c2BHttpRequest = new C2BHttpRequest(this, this);
	private Login_Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.exit(this);
		
		mContext = this;
		setContentView(R.layout.login);
		initView();
	}

	/**
	 * With no housings, state becomes "1". Otherwise housings whose STATE is "P" are skipped but
	 * noted, and the last other housing becomes current. State "1" is written if any housing was
	 * "P", then replaced by "2" when a current housing exists, so "1" remains only when every
	 * housing is "P". For example, P, N, Q makes Q current and gives state "2"; P, P gives state
	 * "1" and saves no housing keys.
	 */
	private void putlogin() {
		if (onResponseResult != null) {
			rsSUserInfoResultVO = DataPaser.json2Bean(onResponseResult,
					RsSUserVO.class);
			if (rsSUserInfoResultVO != null) {
				if (rsSUserInfoResultVO.getCode().equals("101")) {
					if (rsSUserInfoResultVO.getData().size() == 0) {
						// state 为 1 的时候 没有房屋
						PrefrenceUtils.saveUser("state", "1", mContext);
					} else {
						boolean isNo = false;
						RsHousing.Housing currentHousing = null;
						for (RsHousing.Housing housing : rsSUserInfoResultVO.getData()) {
							if(housing.getSTATE().equals("P")){
								isNo = true;
								continue;
							}
							currentHousing = housing;
						}
						if(isNo){
							PrefrenceUtils.saveUser("state", "1", mContext);
						}
						if (currentHousing!=null) {
							// The display name joins the community name, block name, cell name and
							// unit number, then 室, with a null cell name dropped. For example, A,
							// B, null and 301 give AB301室.
							PrefrenceUtils.saveUser("HOUSING", currentHousing.getCOMMUNITYNAME()
									+ currentHousing.getBLOCKNAME()
									+ (currentHousing.getCEllNAME()==null?"":currentHousing.getCEllNAME())
									+ currentHousing.getUNITNO() + "室", mContext);
							PrefrenceUtils.saveUser("COMMUNITYNAME",
									currentHousing.getCOMMUNITYNAME(),
									getApplicationContext());
							PrefrenceUtils.saveUser("BLOCKNO",
									currentHousing.getBLOCKNO() + "", mContext);
							PrefrenceUtils.saveUser("OPERID",
									currentHousing.getOPERID() + "", mContext);
							PrefrenceUtils.saveUser("UNITAREA",
									currentHousing.getUNITAREA() + "", mContext);
							// IndoorUnitActivity reads UNITID, BLOCKID and COMMUNITYID to build
							// its requests.
							PrefrenceUtils.saveUser("UNITID",
									currentHousing.getUNITID() + "", mContext);
							PrefrenceUtils.saveUser("BLOCKID",
									currentHousing.getBLOCKID() + "", mContext);
							PrefrenceUtils.saveUser("COMMUNITYID",
									currentHousing.getCOMMUNITYID() + "",
									mContext);
							PrefrenceUtils.saveUser("CELLID",
									currentHousing.getCELLID() + "", mContext);
							PrefrenceUtils.saveUser("CELLNO",
									currentHousing.getCELLNO() + "", mContext);
							// Unlike HOUSING, a null cell name is stored here as the text null,
							// because Java string concatenation turns null into that text.
							PrefrenceUtils.saveUser("CELLNAME",
									currentHousing.getCEllNAME() + "", mContext);//保存cellName
							PrefrenceUtils.saveUser("USERTYPE",
									currentHousing.getUSERTYPE() + "", mContext);
							PrefrenceUtils.saveUser("INDOORUNIT_REQD",
									currentHousing.getINDOORUNIT_REQD() + "",
									mContext);
							PrefrenceUtils.saveUser("state", "2", mContext);
							// CALLINFO is built from the community id and the block, cell and unit
							// numbers of the current housing.
							PrefrenceUtils
									.saveUser("CALLINFO",
											currentHousing.getCOMMUNITYID()
													+ currentHousing.getBLOCKNO()
													+ currentHousing.getCELLNO()
													+ currentHousing.getUNITNO(),
											mContext);
							
							sendBroadcast(new Intent("CLL_REGISTER"));
						}
					}

					// Set on every successful login, whether or not any housing was found.
					DemoConfig.productKey = rsSUserInfoResultVO.getMap().getPRODUCTKEY();
					DemoConfig.deviceName = rsSUserInfoResultVO.getMap().getDEVICENAME();
					DemoConfig.deviceSecret = rsSUserInfoResultVO.getMap().getDEVICESECRET();
					
					// Each value is appended to an empty string, so a null field is stored as the
					// text null.
					PrefrenceUtils.saveUser("LOGINTOKEN", rsSUserInfoResultVO
							.getMap().getLOGINTOKEN()
							+ "", mContext);
					PrefrenceUtils.saveUser("USERNAME", rsSUserInfoResultVO
							.getMap().getUSERNAME()
							+ "", mContext);
					PrefrenceUtils.saveUser("photo", rsSUserInfoResultVO
							.getMap().getHEADIMGURL()
							+ "", mContext);
					PrefrenceUtils.saveUser("DEVICENAME", rsSUserInfoResultVO
							.getMap().getDEVICENAME()
							+ "", mContext);
					PrefrenceUtils.saveUser("DEVICESECRET", rsSUserInfoResultVO
							.getMap().getDEVICESECRET()
							+ "", mContext);
					PrefrenceUtils.saveUser("PRODUCTKEY", rsSUserInfoResultVO
							.getMap().getPRODUCTKEY()
							+ "", mContext);
					
					PrefrenceUtils.saveUser("NETEASATOKEN",  rsSUserInfoResultVO
							.getMap().getNETEASATOKEN()+"",mContext);//netEasaToken
					
					// The typed phone number is saved under MOBILE, the key initView reads to
					// prefill the field next time.
					PrefrenceUtils.saveUser("MOBILE", UserName, mContext);
					// userId is the key IndoorUnitActivity reads both for its requests and for
					// computing its keys.
					PrefrenceUtils.saveUser("userId", rsSUserInfoResultVO
							.getRid() + "", mContext);
					// 注册JPUSH
					sendBroadcast(new Intent("JPush"));	
					sendBroadcast(new Intent("WYINIT"));	
					this.finish();
				} else {
					ToastUtil.showMessage(Login_Activity.this,
							rsSUserInfoResultVO.getMsg());
				}
			}
		}
	}

	RsSUserVO rsSUserInfoResultVO;
	private String nKeyName = "MOBILE";

	private void initView() {
		login_textView02 = (TextView) findViewById(R.id.login_textView02);
		login_textView02.setOnClickListener(this);
		login_textView03 = (TextView) findViewById(R.id.login_textView03);
		login_textView03.setOnClickListener(this);
		login_textView04 = (TextView) findViewById(R.id.login_textView04);
		login_textView04.setOnClickListener(this);
		login_editText1 = (EditText) findViewById(R.id.login_editText1);
		// A stored value of "0" is treated as no saved name; otherwise the field is prefilled and
		// the cursor is placed at its end.
		String uName = PrefrenceUtils.getStringUser(nKeyName, this);
		if (!uName.equals("0")) {
			login_editText1.setText(uName);
			login_editText1.setSelection(login_editText1.getText().toString()
					.length());
		}
		login_editText2 = (EditText) findViewById(R.id.login_editText2);
		
		// 返回
		findViewById(R.id.regis_back).setOnClickListener(this);

		ImageView logo = (ImageView) findViewById(R.id.image);
		// The logo is replaced only when the running package name equals App.neutralPackage.
		if (App.packageName.equals(App.neutralPackage)) {
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logo21));
		}
	}

	String u = "";
	String p = "";
	private String onResponseResult = "";

	@Override
	public void OnResponse(String responseResult, int requestType) {
		this.onResponseResult = responseResult;
		if (onResponseResult != null) {
			switch (requestType) {
			case 1: // 1登录
				putlogin();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_textView02:
			// 注册
			setClass(mContext, MyRegister_Activity.class);
			break;
		case R.id.login_textView03:
			// 重置密码
			setClass(mContext, ResetPwd_Activity.class);
			break;
		case R.id.login_textView04:
			// 登录 UserName Password
			// 判空
			UserName = login_editText1.getText().toString();
			Password = login_editText2.getText().toString();
			if (UserName.equals("")) {
				ToastUtil.showMessage1(this, "用户名不能为空！", 300);
				return;
			}else if (Password.equals("")) {
				ToastUtil.showMessage1(this, "密码不能为空！", 300);
				return;
			}
			if (CommMeth.checkNetworkState(mContext)) {
				showProgressDialog(mContext, "请稍候,正在登录.....");
				RequestParams params = new RequestParams();
				String timestamp = System.currentTimeMillis() + "";
				String fKey = c2BHttpRequest.getKey(UserName + "", timestamp);
				params.addBodyParameter("FKEY", fKey);
				params.addBodyParameter("TIMESTAMP", timestamp);
				params.addBodyParameter("MOBILE", UserName);
				params.addBodyParameter("PASSWORD", Password);
				c2BHttpRequest.postHttpResponse("https://service.example/ylin/appcity/login.do",
						params, 1);
			}
			break;
		case R.id.regis_back:
			this.finish();
			break;
		}
	}

}
