/*
 * Shows one flea-market listing passed in the intent under "data": title, price, description,
 * contact, and photos in an ImageCycleView, plus a button that calls the seller. PIC holds
 * comma-separated file names, and each one becomes an image URL.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.base.ImageCycleView;
import com.evralin.louyu.vo.Tiaozao;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳蚤市场的一条信息（extra data）：图片、价格、联系人，可拨打电话
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	private Tiaozao goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		goods = (Tiaozao) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.tvGoodsTitle)).setText(goods.getTITLE());
		((TextView) findViewById(R.id.tvPrice)).setText("价格：" + goods.getPRICE() + "元  " + goods.getOLD());
		((TextView) findViewById(R.id.tvContent)).setText(goods.getCONTENT());
		((TextView) findViewById(R.id.tvContact)).setText("联系人：" + goods.getUSERNAME() + "  " + goods.getMOBILE());
		ImageCycleView photos = (ImageCycleView) findViewById(R.id.icvPhotos);
		// With no picture names, the carousel is hidden rather than shown empty.
		if (goods.getPIC() == null || goods.getPIC().length() == 0) {
			photos.setVisibility(View.GONE);
		} else {
			List<String> imageUrls = new ArrayList<String>();
			// For example, PIC "a.jpg,b.jpg" gives two URLs under the images path.
			for (String name : goods.getPIC().split(",")) {
				imageUrls.add("https://api.example/images/" + name);
			}
			// Taps on an image do nothing.
			photos.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {
				@Override
				public void onImageClick(int position, View imageView) {
				}
			}, 1);
		}
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tvCall).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tvCall:
			// ACTION_CALL dials at once instead of opening the dialer, which needs the call-phone
			// permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods.getMOBILE())));
			break;
		}
	}
}
