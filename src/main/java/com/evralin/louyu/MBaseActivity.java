/*
 * Shared helpers for activities: setClass starts the given activity with an explicit intent, and
 * the two toast methods differ in threading.
 */
package com.evralin.louyu;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 公共功能父类
 */
public class MBaseActivity extends BaseActivity {

	@Override
	protected void setClass(Context packageContext, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		startActivity(intent);
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from a background thread; DisplayToast
	 * shows its toast directly and needs the UI thread.
	 */
	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
