/*
 * Shows a full-screen door-opening animation until the caller reports a result through stop. The
 * constructor shows the window, starts the looping frame animation and prepares a two-second timer
 * without starting it. stop then swaps in a result picture and text and starts the timer, whose
 * finish dismisses the window.
 */
package com.evralin.louyu.popuwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evralin.louyu.R;

public class OpenDoorPopuWindow extends PopupWindow {
	private Context mContext;
	private View view;
	private ImageView imageView1;
	AnimationDrawable animation;
	private TextView textVaul;
	private TimeCountfinish finishtime;

	public OpenDoorPopuWindow(Context mContext, View parent) {
		super();
		this.mContext = mContext;
		view = View.inflate(mContext, R.layout.opendoor_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		// 失去焦点
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		initView();
		// 刷新状态
		this.update();
		// Runs for 2000 ms with 500 ms ticks, but nothing happens until stop calls start.
		finishtime = new TimeCountfinish(2000, 500);
	}

	private void initView() {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setBackgroundResource(R.drawable.opendoor);
		animation = (AnimationDrawable) imageView1.getBackground();
		// Not one-shot, so the frames loop until stop.
		animation.setOneShot(false);
		animation.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@SuppressLint("NewApi")
	public void stop(int i,String txt) {
		animation.stop();
		textVaul.setText(txt);
		switch (i) {
		case 1:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case 2:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorok);
			break;

		default:
			break;
		}
		finishtime.start();
	}

	/**
	 * Only the finish matters, so the ticks do nothing.
	 */
	class TimeCountfinish extends CountDownTimer {
		public TimeCountfinish(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			dismiss();
			finishtime.cancel();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
