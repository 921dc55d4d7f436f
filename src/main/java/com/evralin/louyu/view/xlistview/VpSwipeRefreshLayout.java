/*
 * Records the start point on ACTION_DOWN and, on ACTION_MOVE, refuses to intercept while
 * horizontal travel exceeds vertical travel.
 */
package com.evralin.louyu.view.xlistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新，横向滑动留给里面的轮播图（ViewPager）
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

	private float startX;
	private float startY;

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: 30 px across and 10 px down leaves the gesture to the child; equal travel
			// falls through to the refresh layout.
			if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
