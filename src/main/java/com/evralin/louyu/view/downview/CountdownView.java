/*
 * Drives the text with a CountDownTimer that ticks once a second; start replaces any running
 * timer.
 */
package com.evralin.louyu.view.downview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：按秒显示剩余的 分:秒，到时回调 OnCountdownEndListener
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener onCountdownEndListener;
	private CountDownTimer timer;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		onCountdownEndListener = listener;
	}

	public void start(long millis) {
		// Cancels any running timer so that two never write the text at once.
		stop();
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long left) {
				// Rounds up, so 59,500 ms left shows 01:00 rather than 00:59.
				long seconds = (left + 999) / 1000;
				setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			}

			@Override
			public void onFinish() {
				setText("00:00");
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		}.start();
	}

	public void stop() {
		if (timer != null) {
			// A cancelled timer fires neither ticks nor onFinish, so the end listener is not
			// called.
			timer.cancel();
		}
	}
}
