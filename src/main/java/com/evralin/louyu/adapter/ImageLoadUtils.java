package com.evralin.louyu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 网络图片加载（Universal Image Loader） */
public class ImageLoadUtils {

	/** 返回 {ImageLoader, DisplayImageOptions} */
	public static Object[] initImageLoad(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return new Object[] { imageLoader, options };
	}

	public static void loadImage(Object[] imageLoadObj, String url, ImageView imageView) {
		((ImageLoader) imageLoadObj[0]).displayImage(C2BHttpRequest.route(url), imageView,
				(DisplayImageOptions) imageLoadObj[1]);
	}
}
