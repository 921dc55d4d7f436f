/*
 * Walks the internal and external cache directories on its own thread, first deleting their
 * contents when clear is set, then sums the bytes left and posts the total to the handler.
 */
package com.evralin.louyu.update;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/** 在后台计算（或先清除）应用的缓存，以 what=101、obj=字节数（Long）通知 handler */
public class CacheThread extends Thread {
	private Context context;
	private Handler handler;
	private boolean clear;

	public CacheThread(Context context, Handler handler, boolean clear) {
		this.context = context;
		this.handler = handler;
		this.clear = clear;
	}

	@Override
	public void run() {
		long size = 0;
		for (File dir : new File[] { context.getCacheDir(), context.getExternalCacheDir() }) {
			if (clear) {
				walk(dir, true);
			}
			size += walk(dir, false);
		}
		handler.sendMessage(handler.obtainMessage(101, size));
	}

	private static long walk(File dir, boolean delete) {
		long size = 0;
		// A null directory, such as a missing external cache, or a failed listing counts as zero
		// bytes.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are walked before their own delete, so they are already empty by
				// then; the two root directories are kept.
				size += f.isDirectory() ? walk(f, delete) : f.length();
				if (delete) {
					f.delete();
				}
			}
		}
		return size;
	}
}
