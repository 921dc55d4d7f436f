/*
 * Creates a sell or buy post, or edits an existing one. When the goods extra is present, it fills
 * the form and supplies kind and RID, so publish posts to the edit endpoint. Otherwise the kind
 * extra is used and publish posts to the add endpoint. addPhoto copies each picked photo into the
 * cache dir and shows it as a thumbnail; the file is collected in photos and attached as file0,
 * file1 and so on. Every parsed reply shows its message, and only a 101 reply closes the screen.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.Tiaozao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布出售或求购（extra kind：A 出售、B 求购），或编辑一条（extra goods）
 */
public class PublishSellOrBuyInfoActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private EditText etTitle, etContent, etPrice, etOld;
	private LinearLayout layPhotos;
	/**
	 * Grows in pick order and is never trimmed, so the upload part names follow that order; only
	 * files that were copied successfully are added.
	 */
	private List<File> photos = new ArrayList<File>();
	private Tiaozao goods;
	private String kind;
	private C2BHttpRequest c2BHttpRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_sell_or_buy_info);
		goods = (Tiaozao) getIntent().getSerializableExtra("goods");
		// In edit mode the stored kind takes precedence over any kind extra. Any value other than
		// "A", null included, gets the 求购 title.
		kind = goods != null ? goods.getKIND() : getIntent().getStringExtra("kind");
		((TextView) findViewById(R.id.tvTitle)).setText("A".equals(kind) ? "发布出售" : "发布求购");
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etOld = (EditText) findViewById(R.id.etOld);
		layPhotos = (LinearLayout) findViewById(R.id.layPhotos);
		if (goods != null) {
			etTitle.setText(goods.getTITLE());
			etContent.setText(goods.getCONTENT());
			etPrice.setText(goods.getPRICE());
			etOld.setText(goods.getOLD());
		}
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
			pickPhoto(this);
			break;
		case R.id.tvPublish:
			publish();
			break;
		}
	}

	/** 从相册选一张图片，结果回到 onActivityResult */
	static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}

	/** 把选中的图片复制到缓存目录并在 layPhotos 里显示，失败时返回 null */
	static File addPhoto(Activity activity, Intent data, LinearLayout layPhotos) {
		// nanoTime in the file name keeps each pick's copy under its own name, so later picks do
		// not overwrite earlier files.
		File photo = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
		try {
			Util.copyUri(activity, data.getData(), photo);
		} catch (IOException e) {
			ToastUtil.showMessage(activity, "图片读取失败");
			return null;
		}
		ImageView image = new ImageView(activity);
		// Decodes the copied file at full size, and the ImageView scales it into the square set
		// just below.
		image.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		int size = Util.dip2px(activity, 70);
		layPhotos.addView(image, new LinearLayout.LayoutParams(size, size));
		return photo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves photos and the thumbnail row unchanged.
		if (resultCode == RESULT_OK && data != null) {
			File photo = addPhoto(this, data, layPhotos);
			if (photo != null) {
				photos.add(photo);
			}
		}
	}

	private void publish() {
		String title = etTitle.getText().toString().trim();
		// Only the title is required. CONTENT, PRICE and OLD are sent as typed, untrimmed and
		// possibly empty.
		if (title.length() == 0) {
			ToastUtil.showMessage(this, "请输入标题");
			return;
		}
		String timestamp = System.currentTimeMillis() + "";
		String userId = PrefrenceUtils.getStringUser("userId", this);
		RequestParams params = new RequestParams();
		// Signed with the stored user id and the same timestamp that is sent as TIMESTAMP.
		params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, timestamp));
		params.addBodyParameter("TIMESTAMP", timestamp);
		params.addBodyParameter("USERID", userId);
		params.addBodyParameter("KIND", kind);
		params.addBodyParameter("TITLE", title);
		params.addBodyParameter("CONTENT", etContent.getText().toString());
		params.addBodyParameter("PRICE", etPrice.getText().toString());
		params.addBodyParameter("OLD", etOld.getText().toString());
		// Each photo becomes its own multipart part; three picks give file0, file1 and file2, all
		// as image/jpeg.
		for (int i = 0; i < photos.size(); i++) {
			params.addBodyParameter("file" + i, photos.get(i), "image/jpeg");
		}
		// RID is added only when editing, and the same goods check selects the edit endpoint.
		if (goods == null) {
			c2BHttpRequest.postHttpResponse("https://api.example/ylin/appcf/addFlea.do", params, 1);
		} else {
			params.addBodyParameter("RID", goods.getRID());
			c2BHttpRequest.postHttpResponse("https://api.example/ylin/appcf/editFlea.do", params, 1);
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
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
