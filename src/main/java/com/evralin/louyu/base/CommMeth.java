/*
 * Reports whether there is a connected active network, showing a toast and returning false when
 * there is none; a missing ConnectivityManager counts as offline.
 */
package com.evralin.louyu.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evralin.louyu.dialog.ToastUtil;

public class CommMeth {

	/** 检查网络是否可用 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			ToastUtil.showMessage(context, "网络不可用，请检查网络设置");
			return false;
		}
		return true;
	}
}
