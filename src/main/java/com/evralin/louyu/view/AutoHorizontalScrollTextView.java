/*
 * Makes a single-line text view scroll its text as a marquee without end.
 */
package com.evralin.louyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直横向滚动的文字（跑马灯）
 */
public class AutoHorizontalScrollTextView extends TextView {

	public AutoHorizontalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// A marquee runs only while the view counts as focused, so always returning true keeps it
		// moving without real focus.
		return true;
	}
}
