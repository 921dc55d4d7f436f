/*
 * Checks connectivity through the system connectivity service.
 */
package com.evralin.louyu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/** 当前是否有可用的网络 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives a null info, which counts as not connected.
		return info != null && info.isConnected();
	}
}
