/*
 * Horizontal progress bar with setters for the maximum and the current value.
 */
package com.evralin.louyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条
 */
public class DownLoadProgressbar extends ProgressBar {

	public DownLoadProgressbar(Context context, AttributeSet attrs) {
		// The horizontal style is passed as the default style attribute, so layouts need not set
		// it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setMaxValue(int max) {
		setMax(max);
	}

	public void setCurrentValue(int current) {
		setProgress(current);
	}
}
