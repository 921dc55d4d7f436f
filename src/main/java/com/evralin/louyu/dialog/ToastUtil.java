package com.evralin.louyu.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toast messages; showMessage1 maps a wanted duration in milliseconds onto the two
 * toast lengths.
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 指定毫秒数以内算短提示，否则长提示 */
	public static void showMessage1(Context context, String msg, int millis) {
		// Only values above 2000 pick the long length; 2000 itself stays short.
		Toast.makeText(context, msg, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
