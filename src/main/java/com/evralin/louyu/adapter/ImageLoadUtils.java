/*
 * Wraps Universal Image Loader: initImageLoad pairs the shared ImageLoader with options that show
 * default_image while loading and on failure and cache in memory and on disk, and loadImage
 * unpacks that pair to display a URL.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evralin.louyu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 网络图片加载（Universal Image Loader，由 App 初始化） */
public class ImageLoadUtils {

	/** 返回 {ImageLoader, DisplayImageOptions} */
	public static Object[] initImageLoad(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return new Object[] { ImageLoader.getInstance(), options };
	}

	/**
	 * imageLoadObj must be the array from initImageLoad; slots 0 and 1 are cast without checks.
	 */
	public static void loadImage(Object[] imageLoadObj, String url, ImageView imageView) {
		((ImageLoader) imageLoadObj[0]).displayImage(url, imageView,
				(DisplayImageOptions) imageLoadObj[1]);
	}
}
