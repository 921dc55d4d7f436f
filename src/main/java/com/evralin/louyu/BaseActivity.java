/*
 * Base screen class that gives subclasses shortcuts to start activities, show short toasts and
 * manage one progress dialog. onDestroy dismisses that dialog so it does not stay over a finished
 * screen.
 */
package com.evralin.louyu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的父类
 */
public class BaseActivity extends FragmentActivity {

	protected String TAG = getClass().getSimpleName();
	/**
	 * Holds only the latest dialog; calling showProgressDialog twice loses the reference to the
	 * first one.
	 */
	private ProgressDialog progressDialog;

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void setClass(Context packageContext, Class<?> cls) {
		startActivity(new Intent(packageContext, cls));
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(Context context, String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// Cancelable, so the user can back out of the dialog before the reply arrives.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/** C2BHttpRequest 收到应答时关掉 showProgressDialog 的对话框 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void destroy() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		dismissProgressDialog();
		super.onDestroy();
	}
}
