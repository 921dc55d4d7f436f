/*
 * dispatchTouchEvent records the row under the finger on ACTION_DOWN; on ACTION_UP over a
 * different valid row it has the adapter, which must be a DragListAdapter, move the first row to
 * the second, then broadcasts.
 */
package com.evralin.louyu.view.drag;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evralin.louyu.CallOrderActivity;

/**
 * 按住一行拖到另一行上松开，两行换序，并发出 update 广播
 */
public class DragListView extends ListView {
	private int dragPosition = INVALID_POSITION;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragPosition = position;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && dragPosition != INVALID_POSITION
				&& position != INVALID_POSITION && position != dragPosition) {
			((DragListAdapter) getAdapter()).move(dragPosition, position);
			getContext().sendBroadcast(new Intent(CallOrderActivity.updateData));
		}
		// Every event still reaches the list, so a swap does not block normal taps or scrolling.
		return super.dispatchTouchEvent(ev);
	}
}
