package com.evralin.louyu.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Converts between JSON text and objects through one shared Gson instance.
 */
public class DataPaser {

	private static final Gson gson = new Gson();

	/** json 转对象，空或格式不对时返回 null */
	public static <T> T json2Bean(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String bean2Json(Object bean) {
		return gson.toJson(bean);
	}
}
