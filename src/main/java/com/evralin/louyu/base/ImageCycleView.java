/*
 * Image carousel on a ViewPager: setImageResources builds one ImageView per URL, loads each
 * through ImageLoadUtils and installs an adapter over that list, and with stype 1 starts cycle,
 * which moves one page every 3 s and reschedules itself until stopImageTimerTask or detachment
 * from the window removes it.
 */
package com.evralin.louyu.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evralin.louyu.adapter.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：网络图片一页一张，stype 为 1 时每 3 秒自动翻页，点击回调图片的位置。
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	private final ViewPager pager;
	/**
	 * Created on the constructing thread, normally the UI thread, so page changes run there.
	 */
	private final Handler handler = new Handler();
	private final List<ImageView> images = new ArrayList<ImageView>();
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// Wraps around: with 3 images, page 2 moves to 0. With one image or none nothing
				// moves, but the task keeps rescheduling.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
			}
			handler.postDelayed(this, 3000);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageResources(List<String> imageUrls, final ImageCycleViewListener listener, int stype) {
		// Cancels any running cycle first, so repeated calls never stack two timers.
		stopImageTimerTask();
		images.clear();
		Object[] imageLoad = ImageLoadUtils.initImageLoad(getContext());
		for (int i = 0; i < imageUrls.size(); i++) {
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the index in imageUrls captured for this image.
					listener.onImageClick(position, v);
				}
			});
			ImageLoadUtils.loadImage(imageLoad, imageUrls.get(i), image);
			images.add(image);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				// Hands back the prebuilt ImageView as the page key; destroyItem only detaches it,
				// and it stays in images for reuse.
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (stype == 1) {
			handler.postDelayed(cycle, 3000);
		}
	}

	public void stopImageTimerTask() {
		handler.removeCallbacks(cycle);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopImageTimerTask();
		super.onDetachedFromWindow();
	}
}
