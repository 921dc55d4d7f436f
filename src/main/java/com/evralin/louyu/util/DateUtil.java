/*
 * Formats the current time, the same time one day earlier, and server times as text in the
 * minute-precision pattern, in the default time zone.
 */
package com.evralin.louyu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期都是 yyyy-MM-dd HH:mm 格式的文字 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	public static String getCurrentFormatTime() {
		return new SimpleDateFormat(FORMAT).format(Calendar.getInstance().getTime());
	}

	public static String getYesterdayCommonDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat(FORMAT).format(calendar.getTime());
	}

	/** 服务器的时间（如 2026-12-17 08:05:00）转成 yyyy-MM-dd HH:mm */
	public static String getCommonDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			// parse reads only as much text as the pattern needs, so trailing seconds such as
			// ":00" are dropped; text that does not match comes back unchanged.
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
