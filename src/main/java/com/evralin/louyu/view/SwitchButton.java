/*
 * A switch with setOn as a shorthand for setChecked.
 */
package com.evralin.louyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** 开关 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOn(boolean on) {
		setChecked(on);
	}
}
