/*
 * Publishes a house-for-rent listing. Photos are picked through
 * PublishSellOrBuyInfoActivity.pickPhoto, and each result that comes back to onActivityResult goes
 * through addPhoto. addPhoto adds the photo to layPhotos and may return a file, which is kept in
 * photos. Publishing posts the form fields, the stored user and community ids, and every kept
 * photo as one multipart request; a "101" reply closes the screen.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布出租房屋
 */
public class HouseLeaseAddActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private EditText etTitle, etPrice, etArea, etContent;
	private Spinner spRoom;
	private LinearLayout layPhotos;
	/**
	 * The order matches the pick order, which fixes the part names file0, file1 and so on.
	 */
	private List<File> photos = new ArrayList<File>();
	private C2BHttpRequest c2BHttpRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_lease_add);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etArea = (EditText) findViewById(R.id.etArea);
		etContent = (EditText) findViewById(R.id.etContent);
		spRoom = (Spinner) findViewById(R.id.spRoom);
		layPhotos = (LinearLayout) findViewById(R.id.layPhotos);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tvAddPhoto).setOnClickListener(this);
		findViewById(R.id.tvPublish).setOnClickListener(this);
		c2BHttpRequest = new C2BHttpRequest(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tvAddPhoto:
			// The pick result comes back through this activity's onActivityResult.
			PublishSellOrBuyInfoActivity.pickPhoto(this);
			break;
		case R.id.tvPublish:
			// One timestamp feeds both FKEY and TIMESTAMP, so the two values match.
			String TIMESTAMP = System.currentTimeMillis() + "";
			String userId = PrefrenceUtils.getStringUser("userId", this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, TIMESTAMP));
			params.addBodyParameter("TIMESTAMP", TIMESTAMP);
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("COMMUNITYID", PrefrenceUtils.getStringUser("COMMUNITYID", this));
			params.addBodyParameter("TITLE", etTitle.getText().toString());
			params.addBodyParameter("PRICE", etPrice.getText().toString());
			// Sends the text of the spinner's selected item, not its position.
			params.addBodyParameter("ROOM", spRoom.getSelectedItem().toString());
			params.addBodyParameter("UNITAREA", etArea.getText().toString());
			params.addBodyParameter("CONTENT", etContent.getText().toString());
			// For example, three photos become the parts file0, file1 and file2, each sent as
			// image/jpeg.
			for (int i = 0; i < photos.size(); i++) {
				params.addBodyParameter("file" + i, photos.get(i), "image/jpeg");
			}
			c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/addLeaseHouse.do", params, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result that carries data goes to addPhoto.
		if (resultCode == RESULT_OK && data != null) {
			File photo = PublishSellOrBuyInfoActivity.addPhoto(this, data, layPhotos);
			// A null file from addPhoto is not added, so nothing is uploaded for that pick.
			if (photo != null) {
				photos.add(photo);
			}
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
		BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
		// An unparsable reply is ignored without a message, leaving the form as it was.
		if (baseModel == null) {
			return;
		}
		ToastUtil.showMessage(this, baseModel.getMsg());
		if ("101".equals(baseModel.getCode())) {
			finish();
		}
	}
}
