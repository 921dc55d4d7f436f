/*
 * Shows the remaining parking-space count in a one-button dialog: the caller stores the count with
 * setdate, and onCreate puts it into the title and makes the button close the dialog.
 */
package com.evralin.louyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.R;

/**
 * 余位查询的结果
 */
public class CarRemainHintDialog extends Dialog {

	private String date;

	public CarRemainHintDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Must be called before the first show, because onCreate reads date only once.
	 */
	public void setdate(String date) {
		this.date = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_hint_dialog);
		((TextView) findViewById(R.id.tvTitle)).setText("剩余车位：" + date + " 个");
		TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setText("确定");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
