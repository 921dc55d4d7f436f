/*
 * Base for dialogs: its onCreate runs the subclass's initView and then initData, and setPosition
 * does nothing unless overridden.
 */
package com.evralin.louyu.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 对话框的父类：创建时先 initView 再 initData
 */
public abstract class BaseDialog extends Dialog {
	protected Context mContext;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// Kept so subclasses can use the context they were built with.
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	public void setPosition(int position) {
	}

	protected abstract void initView();

	protected abstract void initData();
}
