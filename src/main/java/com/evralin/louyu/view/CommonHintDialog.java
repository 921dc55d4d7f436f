/*
 * A confirm dialog whose message is picked from the common_hint string array by index; only the
 * sure button reports back, passing the position set with setPosition.
 */
package com.evralin.louyu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.R;

/**
 * 通用确认对话框，index 决定提示语
 */
public class CommonHintDialog extends Dialog implements View.OnClickListener {

	private int index;
	private int position;
	private onCheckedChanged listener;

	public interface onCheckedChanged {
		void getChoiceData(int position);
	}

	public CommonHintDialog(Context context, int theme, int index) {
		super(context, theme);
		this.index = index;
	}

	/**
	 * position is not shown anywhere; it is only handed back on sure.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_hint_dialog);
		String[] hints = getContext().getResources().getStringArray(R.array.common_hint);
		((TextView) findViewById(R.id.hint_text)).setText(hints[index < hints.length ? index : 0]);
		findViewById(R.id.hint_cancel).setOnClickListener(this);
		findViewById(R.id.hint_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel only dismisses; a missing listener is skipped.
		if (v.getId() == R.id.hint_sure && listener != null) {
			listener.getChoiceData(position);
		}
	}
}
