/*
 * A horizontal row of four 70 dp square image views that loads up to four images from a
 * comma-separated list of file names, hiding the row when there are none and hiding any unused
 * slots.
 */
package com.evralin.louyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.util.Util;

/** 一行最多四张缩略图 */
public class ItemFourThumbnailView extends LinearLayout {

	private final ImageView[] images = new ImageView[4];
	private final Object[] imageLoadObj;

	public ItemFourThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoadObj = ImageLoadUtils.initImageLoad(context);
		int size = Util.dip2px(context, 70);
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageView(context);
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = Util.dip2px(context, 4);
			addView(images[i], params);
		}
	}

	/** pic：逗号分隔的图片文件名，没有图片时整行隐藏 */
	public void setPictureId(ItemFourThumbnailView view, String pic) {
		// Example: "a.jpg,b.jpg" shows two slots and hides two; names past the fourth are ignored.
		String[] names = pic == null || pic.isEmpty() ? new String[0] : pic.split(",");
		view.setVisibility(names.length == 0 ? GONE : VISIBLE);
		for (int i = 0; i < images.length; i++) {
			// Works on the images of the view argument, while the loader object comes from this
			// instance.
			view.images[i].setVisibility(i < names.length ? VISIBLE : GONE);
			if (i < names.length) {
				ImageLoadUtils.loadImage(imageLoadObj, "https://api.example/images/" + names[i], view.images[i]);
			}
		}
	}
}
