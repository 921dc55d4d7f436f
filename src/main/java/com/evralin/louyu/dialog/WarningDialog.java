/*
 * A two-button confirm dialog whose title and button texts come from setters. onCreate copies them
 * into the layout, and a tap on either button dismisses the dialog and tells the listener whether
 * the sure button was tapped.
 */
package com.evralin.louyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.R;

/**
 * 确认对话框，标题和两个按钮的文字由调用方给
 */
public class WarningDialog extends Dialog implements View.OnClickListener {

	private String strTitle;
	private String strSure;
	private String strCancle;
	private onCheckedChanged listener;

	public interface onCheckedChanged {
		void getChoiceData(boolean result);
	}

	public WarningDialog(Context context) {
		super(context, R.style.dialog);
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setStrSure(String strSure) {
		this.strSure = strSure;
	}

	public void setStrCancle(String strCancle) {
		this.strCancle = strCancle;
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The texts are read only here, so setStrTitle, setStrSure and setStrCancle must come
		// before the first show.
		setContentView(R.layout.common_hint_dialog);
		((TextView) findViewById(R.id.hint_text)).setText(strTitle);
		((TextView) findViewById(R.id.hint_sure)).setText(strSure);
		((TextView) findViewById(R.id.hint_cancel)).setText(strCancle);
		findViewById(R.id.hint_cancel).setOnClickListener(this);
		findViewById(R.id.hint_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Sure yields true and cancel false; the listener must be set before either button is
		// tapped.
		listener.getChoiceData(v.getId() == R.id.hint_sure);
	}
}
