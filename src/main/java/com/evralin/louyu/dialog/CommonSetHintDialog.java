/*
 * Builds a confirm dialog for one of three settings actions chosen by type. The layout and texts
 * are set up in the constructor, and after the OK tap the same type goes to the registered
 * listener.
 */
package com.evralin.louyu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.R;

/** 设置页的确认框：1 拨打客服热线，2 清除缓存，3 退出；确定后把类型交给 onCheckedChanged */
public class CommonSetHintDialog extends Dialog {

	public interface onCheckedChanged {
		void getChoiceData(int type);
	}

	private onCheckedChanged listener;

	public CommonSetHintDialog(Context context, int theme, final int type) {
		super(context, theme);
		setContentView(R.layout.common_set_hint_dialog);
		// type 1, 2 and 3 pick hints[0], hints[1] and hints[2]; the first entry appends the phone
		// string resource.
		String[] hints = { "拨打客服热线" + context.getString(R.string.setPhone) + "？", "确定清除缓存吗？", "确定退出吗？" };
		((TextView) findViewById(R.id.tv_msg)).setText(hints[type - 1]);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.getChoiceData(type);
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}
}
