/*
 * An XListView with load-more turned off that measures to the full height of its content instead
 * of scrolling.
 */
package com.evralin.louyu.circle.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.evralin.louyu.view.xlistview.XListView;

/** 不滚动、按内容撑开高度的列表 */
public class AppNoScrollerListView extends XListView {

	public AppNoScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes the list measure all of its children. The
		// value is shifted right by two because the top two bits of a MeasureSpec hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
