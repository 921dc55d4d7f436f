/*
 * Reports network availability by delegating to NetUtils.
 */
package com.evralin.louyu.util;

import android.content.Context;

/** 极光推送用到的工具 */
public class ExampleUtil {

	public static boolean isConnected(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
