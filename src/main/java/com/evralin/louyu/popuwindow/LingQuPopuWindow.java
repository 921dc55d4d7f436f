/*
 * Shows the coupon-received layout as a focusable wrap-content popup centred over the given
 * parent, right inside the constructor.
 */
package com.evralin.louyu.popuwindow;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evralin.louyu.R;

/**
 * 领取优惠券成功的提示，点一下关闭
 */
public class LingQuPopuWindow extends PopupWindow {

	public LingQuPopuWindow(Handler handler, Context context, LinearLayout parent) {
		super(LayoutInflater.from(context).inflate(R.layout.lingqu_popuwindow, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The click goes on the content view itself, so a tap anywhere on the popup closes it.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
