/*
 * Edits the user's name and profile photo. onCreate fills the form from stored preferences. Saving
 * posts the trimmed name (request 1), and picking an image copies it to a cache file and uploads
 * it (request 2). On a "101" reply, the name or the returned photo path is written back to
 * preferences, and the photo is redrawn.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.view.CircleImageView;
import com.evralin.louyu.vo.RsSUserVO;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * 个人资料：头像和姓名
 */
public class MemberInfoActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private CircleImageView iv_head;
	private EditText et_name;
	private C2BHttpRequest c2BHttpRequest;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		et_name = (EditText) findViewById(R.id.et_name);
		iv_head.setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		userId = PrefrenceUtils.getStringUser("userId", this);
		et_name.setText(PrefrenceUtils.getStringUser("USERNAME", this));
		showHead();
	}

	/**
	 * A stored photo of "0" or "" means there is none, so the default drawable is shown; otherwise
	 * the path is appended to the images base URL.
	 */
	private void showHead() {
		String photo = PrefrenceUtils.getStringUser("photo", this);
		if (photo.equals("0") || photo.equals("")) {
			iv_head.setBackgroundResource(R.drawable.default_driver);
		} else {
			ImageLoadUtils.loadImage(ImageLoadUtils.initImageLoad(this), "https://shequ.example/images/" + photo, iv_head);
		}
	}

	/**
	 * Common fields for both posts; called once per request, so each request gets a fresh
	 * timestamp that matches its FKEY.
	 */
	private RequestParams params() {
		String ts = System.currentTimeMillis() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERID", userId);
		params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, ts));
		params.addBodyParameter("TIMESTAMP", ts);
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.iv_head:// 从相册选头像
			// onActivityResult does not check this request code; it treats any OK result that
			// carries a Uri as the picked image.
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
			break;
		case R.id.tv_save:
			RequestParams params = params();
			params.addBodyParameter("USERNAME", et_name.getText().toString().trim());
			c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/editUserInfo.do", params, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a Uri stop here, and nothing is sent.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// Always the same cache file, so each pick overwrites the previous one.
		File file = new File(getCacheDir(), "head.jpg");
		try {
			Util.copyUri(this, data.getData(), file);
		} catch (Exception e) {
			ToastUtil.showMessage(this, "读取图片失败");
			return;
		}
		RequestParams params = params();
		params.addBodyParameter("file", file, "image/jpeg");
		c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/addUserHeader.do", params, 2);
	}

	@Override
	public void OnResponse(String result, int requestType) {
		RsSUserVO vo = result == null ? null : DataPaser.json2Bean(result, RsSUserVO.class);
		if (vo == null) {
			ToastUtil.showMessage(this, "网络异常");
			return;
		}
		if ("101".equals(vo.getCode())) {
			// Request 1 stores the name by reading the field again, so it uses the current text;
			// request 2 stores the HEADIMGURL from the reply and redraws the head.
			if (requestType == 1) {
				PrefrenceUtils.saveUser("USERNAME", et_name.getText().toString().trim(), this);
			} else {
				PrefrenceUtils.saveUser("photo", vo.getMap().getHEADIMGURL(), this);
				showHead();
			}
		}
		// Shown for success and failure alike, after any save or upload.
		ToastUtil.showMessage(this, vo.getMsg());
	}
}
