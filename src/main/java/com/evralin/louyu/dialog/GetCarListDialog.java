/*
 * Lists the car numbers of the given stall applications as tappable rows and reports a tap to the
 * listener as the code stored in the tapped view's tag. setList and setOnCheckedChanged must be
 * called before the dialog is shown, since onCreate reads the list and onClick calls the listener.
 */
package com.evralin.louyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsStallApplyVO;

import java.util.List;

/**
 * 车主代交：选一辆车回 11（缴费），取消回 0
 */
public class GetCarListDialog extends Dialog implements View.OnClickListener {

	public interface onCheckedChanged {
		void getChoiceData(int index);
	}

	private List<RsStallApplyVO.StallApplyVO> list;
	private onCheckedChanged listener;

	public GetCarListDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setList(List<RsStallApplyVO.StallApplyVO> list) {
		this.list = list;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_hint_dialog);
		((TextView) findViewById(R.id.tvTitle)).setText(list == null ? "没有需要代交的车辆" : "选择代交车辆");
		LinearLayout layChoice = (LinearLayout) findViewById(R.id.layChoice);
		for (int i = 0; list != null && i < list.size(); i++) {
			TextView choice = (TextView) getLayoutInflater().inflate(R.layout.car_hint_choice, layChoice, false);
			choice.setText(list.get(i).getCARNO());
			// Every car row carries the same tag 11 and the cancel view carries 0, so onClick
			// passes that tag, not the row position.
			choice.setTag(11);
			choice.setOnClickListener(this);
			layChoice.addView(choice);
		}
		findViewById(R.id.tvCancel).setTag(0);
		findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		listener.getChoiceData((Integer) v.getTag());
	}
}
