/*
 * DemoCache.setContext must have run before saveUserToken, because a null context fails at
 * getSharedPreferences.
 */
package com.evralin.wangyi.preference;

import android.content.Context;

import com.evralin.wangyi.cache.DemoCache;

/**
 * 网易云信的登录信息
 */
public class Preferences {

	private static final String KEY_USER_TOKEN = "token";

	public static void saveUserToken(String token) {
		// commit writes synchronously, so the token is on disk when the call returns.
		DemoCache.getContext().getSharedPreferences("wangyi", Context.MODE_PRIVATE).edit()
				.putString(KEY_USER_TOKEN, token).commit();
	}
}
