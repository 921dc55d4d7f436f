/*
 * Reads and writes values in the private "user" preferences file, the same file that Util clears;
 * each write commits synchronously.
 */
package com.evralin.louyu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceUtils {

	public static final String USER = "user";

	public static SharedPreferences user(Context context) {
		return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
	}

	/** 没有保存过的键返回 "0" */
	public static String getStringUser(String key, Context context) {
		// So a missing user id, for example, is sent to the server as "0".
		return user(context).getString(key, "0");
	}

	public static void saveUser(String key, String value, Context context) {
		user(context).edit().putString(key, value).commit();
	}

	public static void saveInt(String key, int value, Context context) {
		user(context).edit().putInt(key, value).commit();
	}
}
