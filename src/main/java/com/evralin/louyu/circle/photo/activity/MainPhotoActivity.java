/*
 * Screen for posting to the circle: the user enters text and picks pictures from the gallery one
 * at a time. Each pick is copied into the app cache and added to photos, and the preview grid is
 * rebuilt from those files. send checks the text and posts a multipart form containing the user
 * and community ids, a timestamp, a key derived from both, and one FILEn part per picture.
 * OnResponse shows the server message and closes the screen when the code is 101.
 */
package com.evralin.louyu.circle.photo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.evralin.louyu.BaseActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.widgets.MultiImageView;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布圈子信息：文字和从相册选的图片
 */
public class MainPhotoActivity extends BaseActivity implements HttpListener {

	/**
	 * This request code is checked in onActivityResult, so results from other requests are
	 * ignored.
	 */
	private static final int PICK_PHOTO = 1;
	private EditText et_content;
	private MultiImageView multiImagView;
	/**
	 * Cached copies of the chosen pictures, in the order they were picked; that order sets the
	 * part names FILE0, FILE1 and so on.
	 */
	private List<File> photos = new ArrayList<File>();
	private C2BHttpRequest c2BHttpRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_photo);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		et_content = (EditText) findViewById(R.id.et_content);
		multiImagView = (MultiImageView) findViewById(R.id.multiImagView);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked before the picker opens, so no more than MAX_COUNT (9)
				// files are collected.
				if (photos.size() >= MultiImageView.MAX_COUNT) {
					ToastUtil.showMessage(MainPhotoActivity.this, "最多选择" + MultiImageView.MAX_COUNT + "张图片");
					return;
				}
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a different request code, or a result with no URI leaves the photos
		// unchanged.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// Copying the picked content into the cache gives a real File for the multipart
			// upload, and the millisecond timestamp gives each pick its own file name.
			photos.add(Util.copyUri(this, data.getData(),
					new File(getCacheDir(), "cf" + System.currentTimeMillis() + ".jpg")));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(this, "图片读取失败");
			return;
		}
		// The grid is rebuilt from file URIs for all collected files, so the whole preview is
		// redrawn after each pick.
		List<String> urls = new ArrayList<String>();
		for (File photo : photos) {
			urls.add(Uri.fromFile(photo).toString());
		}
		multiImagView.setVisibility(View.VISIBLE);
		multiImagView.setList(urls, MultiImageView.MAX_WIDTH);
	}

	private void send() {
		String content = et_content.getText().toString();
		// Text made only of whitespace is rejected, so pictures alone cannot be posted; the
		// accepted text is sent untrimmed.
		if (content.trim().equals("")) {
			ToastUtil.showMessage(this, "请输入要发布的内容");
			return;
		}
		String userId = PrefrenceUtils.getStringUser("userId", this);
		String timestamp = System.currentTimeMillis() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERSID", userId);
		params.addBodyParameter("COMMUNITYID", PrefrenceUtils.getStringUser("COMMUNITYID", this));
		params.addBodyParameter("CONTENTINFO", content);
		params.addBodyParameter("TIMESTAMP", timestamp);
		// FKEY is computed from the same userId and timestamp values sent in this form.
		params.addBodyParameter("FKEY", c2BHttpRequest.getKey(userId, timestamp));
		for (int i = 0; i < photos.size(); i++) {
			// Parts are named by index, so three pictures produce FILE0, FILE1 and FILE2, each
			// sent as image/jpeg.
			params.addBodyParameter("FILE" + i, photos.get(i), "image/jpeg");
		}
		// Request id 1 is returned to OnResponse; this is the only request this screen sends.
		c2BHttpRequest.postHttpResponse(Http.ADDUFRIENDDATAS, params, 1);
	}

	@Override
	public void OnResponse(String back, int requestId) {
		// A null parse result is treated as a network failure; the text and pictures remain, so
		// the user can send again.
		BaseModel result = DataPaser.json2Bean(back, BaseModel.class);
		if (result == null) {
			ToastUtil.showMessage(this, "发布失败，请检查网络");
			return;
		}
		ToastUtil.showMessage(this, result.getMsg());
		// Only code 101 closes the screen; any other code shows the server message and keeps the
		// draft.
		if ("101".equals(result.getCode())) {
			finish();
		}
	}
}
