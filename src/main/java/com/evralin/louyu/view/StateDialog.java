/*
 * A prompt dialog asking the user to log in when type is 1 and to verify a house for any other
 * type. Only the sure button reports, passing type back to the listener.
 */
package com.evralin.louyu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.R;

/**
 * 提示登录（type 1）或认证房屋（type 2）的对话框
 */
public class StateDialog extends Dialog implements View.OnClickListener {

	private int type;
	private onStateListener listener;

	public interface onStateListener {
		void getChoiceData(int myState);
	}

	public StateDialog(Context context, int theme, int type) {
		super(context, theme);
		this.type = type;
	}

	public void setOnCheckedChanged(onStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_dialog);
		((TextView) findViewById(R.id.state_content)).setText(type == 1 ? "您还没有登录，请先登录" : "您还没有认证房屋，请先认证");
		TextView sure = (TextView) findViewById(R.id.state_sure);
		sure.setText(type == 1 ? "去登录" : "去认证");
		sure.setOnClickListener(this);
		findViewById(R.id.state_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel only dismisses; a missing listener is skipped.
		if (v.getId() == R.id.state_sure && listener != null) {
			listener.getChoiceData(type);
		}
	}
}
