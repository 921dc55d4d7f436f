/*
 * Turns a byte count into readable text.
 */
package com.evralin.louyu.update;

import java.util.Locale;

public class DataCleanManager {

	/** 字节数写成 B、KB、MB、GB */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// Example: 1536 becomes 1.50KB, 512 stays 512B, and anything past 1024 GB still shows in
		// GB.
		return i == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[i]);
	}
}
