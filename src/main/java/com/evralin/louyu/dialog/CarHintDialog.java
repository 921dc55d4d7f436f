/*
 * Choice dialog for car actions. The index set before showing selects a row in LABELS and the
 * matching row in CHOICES, and one button is inflated per entry, tagged with its CHOICES value.
 * Any tap dismisses the dialog and passes the tapped view's tag to the listener, so cancel reports
 * 0.
 */
package com.evralin.louyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralin.louyu.R;

/**
 * 车辆操作：index 0 申请月卡或删除车辆，1 取消月卡申请，2 锁车，3 解锁；取消回 0
 */
public class CarHintDialog extends Dialog implements View.OnClickListener {

	public interface onCheckedChanged {
		void getChoiceData(int index);
	}

	private static final String[][] LABELS = { { "申请月卡", "删除车辆" }, { "取消月卡" }, { "确定" }, { "确定" } };
	/**
	 * This runs parallel to LABELS: the row chosen by index and the button's position in that row
	 * give the value reported, so index 0's second button reports 14.
	 */
	private static final int[][] CHOICES = { { 12, 14 }, { 21 }, { 13 }, { 31 } };

	/**
	 * Read in onCreate, so setIndex must be called before the dialog is first shown; the valid
	 * values are 0 to 3.
	 */
	private int index;
	private String strTitle = "请选择";
	private String CARON;
	private onCheckedChanged listener;

	public CarHintDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setCARON(String CARON) {
		this.CARON = CARON;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_hint_dialog);
		((TextView) findViewById(R.id.tvTitle)).setText(CARON == null ? strTitle : strTitle + " " + CARON);
		LinearLayout layChoice = (LinearLayout) findViewById(R.id.layChoice);
		for (int i = 0; i < CHOICES[index].length; i++) {
			TextView choice = (TextView) getLayoutInflater().inflate(R.layout.car_hint_choice, layChoice, false);
			choice.setText(LABELS[index][i]);
			choice.setTag(CHOICES[index][i]);
			choice.setOnClickListener(this);
			layChoice.addView(choice);
		}
		findViewById(R.id.tvCancel).setTag(0);
		findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// dismiss runs first, so the listener is called after the dialog has already started
		// closing.
		dismiss();
		listener.getChoiceData((Integer) v.getTag());
	}
}
