/*
 * Static holder for one Context and the current account string; the logout and preference helpers
 * read and write it.
 */
package com.evralin.wangyi.cache;

import android.content.Context;

/**
 * 网易云信的账号缓存
 */
public class DemoCache {

	private static Context context;
	private static String account;

	public static void setContext(Context context) {
		// Only the application context is stored, so this static field does not keep an Activity
		// alive.
		DemoCache.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void setAccount(String account) {
		DemoCache.account = account;
	}

	public static String getAccount() {
		return account;
	}
}
