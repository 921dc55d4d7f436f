/*
 * Inflates the help layout into a focusable wrap-content popup and shows it at once below the
 * anchor view; the white background together with the outside-touchable flag lets a tap outside
 * close it.
 */
package com.evralin.louyu.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evralin.louyu.R;

/**
 * 使用指南：在按钮下方弹出
 */
public class HelpPopuWindow extends PopupWindow {

	public HelpPopuWindow(Context context, View anchor, int type) {
		super(LayoutInflater.from(context).inflate(R.layout.help_popu, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
		showAsDropDown(anchor);
	}
}
