/*
 * Dialog with one text field: confirming passes the stored position and the typed text to the
 * registered listener and closes, unless the text is blank. Cancel simply dismisses it.
 */
package com.evralin.louyu;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evralin.louyu.app.BaseDialog;
import com.evralin.louyu.dialog.ToastUtil;

public class CommonInputHintDialog extends BaseDialog implements
		View.OnClickListener {
	private TextView cancel, sure;
	private EditText input_edit;
	private TextView title;
	private onCheckedChanged listener;
	/**
	 * Echoed back unchanged through getChoiceData; set beforehand with setPosition.
	 */
	private int position;
	private int index;

	public CommonInputHintDialog(Context context, int theme, int index) {
		super(context, theme);
		this.index = index;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input_layout);
		title = (TextView) findViewById(R.id.title);
		input_edit = (EditText) findViewById(R.id.input_edit);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.sure:
			// With no listener set, confirm does nothing and the dialog stays open.
			if (listener != null) {
				// Spaces are stripped only for this emptiness check, so " a " is passed on as " a
				// ". Only the space character is removed, so a tab or newline counts as content.
				if (input_edit.getText().toString().replace(" ", "").equals("")) {
					ToastUtil.showMessage(mContext, "昵称不能为空");
				} else {
					listener.getChoiceData(position, input_edit.getText()
							.toString());
					dismiss();
				}
			}
			break;
		}
	}

	public interface onCheckedChanged {
		void getChoiceData(int position, String data);
	}
}
