/*
 * Vertical grid of square images, three per row, holding at most MAX_COUNT images. setList
 * rebuilds the rows from a list of image addresses, and the first width measured is remembered in
 * a shared static field.
 */
package com.evralin.louyu.circle.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.util.Util;

import java.util.List;

/** 九宫格图片，每行三张 */
public class MultiImageView extends LinearLayout {
	public static final int MAX_COUNT = 9;
	/**
	 * Shared by every instance: the first nonzero width measured by any grid, which callers pass
	 * to setList. It stays 0 until some grid has been measured.
	 */
	public static int MAX_WIDTH = 0;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MAX_WIDTH == 0 && MeasureSpec.getSize(widthMeasureSpec) > 0) {
			MAX_WIDTH = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setList(List<String> urls, int maxWidth) {
		removeAllViews();
		Object[] imageLoad = ImageLoadUtils.initImageLoad(getContext());
		// Each cell is a third of the width; when the width is 0 it falls back to 270 dp. A 1080
		// px width gives 360 px cells.
		int size = (maxWidth > 0 ? maxWidth : Util.dip2px(getContext(), 270)) / 3;
		LinearLayout row = null;
		// Addresses beyond the ninth are ignored.
		for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
			// A new row begins at indices 0, 3 and 6.
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(2, 2, 2, 2);
			row.addView(image, new LayoutParams(size, size));
			ImageLoadUtils.loadImage(imageLoad, urls.get(i), image);
		}
	}
}
