/*
 * Tag-cloud view. Callers queue up to MAX keywords, then go2Show replaces the current labels with
 * one TextView per keyword. Each label gets a random size, colour and horizontal offset, fades in,
 * and also grows when animType is 1. The queue is cleared after showing, so each round needs new
 * feedKeyword calls.
 */
package com.evralin.louyu.circle.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 关键字飞入的标签云 */
public class KeywordsFlow extends FrameLayout {
	public static final int MAX = 10;
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Returns false once MAX keywords are queued, so an eleventh feed is dropped.
	 */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/** 清掉旧的关键字，把喂进来的关键字随机摆开；animType 为 1 时由小放大飞入 */
	public void go2Show(int animType) {
		removeAllViews();
		// Each keyword gets its own row band: with a 500 px height and 10 keywords, each row
		// starts 50 px below the last. The max prevents division by zero when nothing is queued.
		int rowHeight = getHeight() / Math.max(1, keywords.size());
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			// The text size is between 14 and 23 sp.
			tv.setTextSize(14 + random.nextInt(10));
			// Full alpha is forced, and the random RGB value stays below 0x808080.
			tv.setTextColor(0xff000000 | random.nextInt(0x808080));
			tv.setOnClickListener(itemClickListener);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The left margin falls within the left half of the width; the max keeps nextInt's
			// bound positive when the width is still 0 before layout.
			lp.leftMargin = random.nextInt(Math.max(1, getWidth() / 2));
			lp.topMargin = i * rowHeight;
			addView(tv, lp);
			AnimationSet anim = new AnimationSet(true);
			anim.addAnimation(new AlphaAnimation(0, 1));
			if (animType == 1) {
				anim.addAnimation(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			}
			anim.setDuration(duration);
			tv.startAnimation(anim);
		}
		keywords.clear();
	}
}
