/*
 * 扫码：相机是设备，这里不重建。代替取景框的是用户从系统选图器选的一张图，
 * 用 zxing core 解出其中的二维码，结果放在 extra "dataStr" 里返回；取消则什么都不返回。
 */
package com.evralin.louyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.evralin.louyu.dialog.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Runs one pick-and-decode round. onCreate launches the system image picker, and onActivityResult
 * decodes the returned picture and then calls finish on every path, so this activity never sets
 * any content of its own.
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launch only on a fresh start, because after a recreation the result of the first request
		// is still delivered to the new instance, and launching again would open a second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick skips decoding and falls through to finish with no result set,
		// so the caller receives RESULT_CANCELED.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// zxing reads luminance from packed ARGB ints, one per pixel, filled row by row
				// with a stride equal to the width; a 100x50 image gives a 5000-element array.
				int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
				bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("dataStr", text));
			} catch (Exception e) {
				ToastUtil.showMessage(this, "没有识别到二维码");
			}
		}
		finish();
	}
}
