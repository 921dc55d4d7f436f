/*
 * Builds a pass string from the stored user and unit ids, a fresh timestamp and its FKEY
 * signature, and renders it as a 400x400 QR bitmap in iv_qrcode. The code is generated once in
 * onCreate, so it carries the timestamp of when the screen was created.
 */
package com.evralin.louyu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.util.PrefrenceUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：当前用户和房屋的通行码
 */
public class QRCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_layout);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String userId = PrefrenceUtils.getStringUser("userId", this);
		String ts = System.currentTimeMillis() + "";
		String text = "USERID=" + userId + "&UNITID=" + PrefrenceUtils.getStringUser("UNITID", this) + "&TIMESTAMP=" + ts
				+ "&FKEY=" + C2BHttpRequest.getKey(userId, ts);
		// The same size is used for the width and height of both the zxing matrix and the bitmap,
		// so pixel index y*size+x lines up with matrix.get(x, y).
		int size = 400;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Fills in row-major order while matrix.get takes (x, y); the module at x=3,
					// y=2 lands at index 2*400+3=803.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(Bitmap.createBitmap(pixels, size, size,
					Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// On an encoding failure no bitmap is set, so the ImageView keeps whatever the layout
			// gave it.
			e.printStackTrace();
		}
	}
}
