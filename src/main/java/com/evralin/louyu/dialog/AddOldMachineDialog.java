/*
 * Form dialog for adding a member. It collects a type choice, a mobile number, a name and a
 * password, and checks the three text fields in that order. When all are filled, it passes the
 * trimmed values to the registered onCheckedChanged listener and closes.
 */
package com.evralin.louyu.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evralin.louyu.R;
import com.evralin.louyu.app.BaseDialog;

/**
 * 添加成员：身份、手机号、姓名、密码
 */
public class AddOldMachineDialog extends BaseDialog implements View.OnClickListener {
	private RadioGroup type_group;
	private EditText mobile_edit, name_edit, password_edit;
	private onCheckedChanged listener;

	public AddOldMachineDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void initView() {
		// requestWindowFeature has to run before setContentView, or the platform throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_old_machine);
		type_group = (RadioGroup) findViewById(R.id.type_group);
		mobile_edit = (EditText) findViewById(R.id.mobile_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	protected void initData() {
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
			String mobile = mobile_edit.getText().toString().trim();
			String name = name_edit.getText().toString().trim();
			String password = password_edit.getText().toString().trim();
			// Checking stops at the first empty field, so only one message appears; because of the
			// trim above, whitespace-only input counts as empty.
			if (mobile.equals("")) {
				ToastUtil.showMessage(mContext, "手机号不能为空");
			} else if (name.equals("")) {
				ToastUtil.showMessage(mContext, "姓名不能为空");
			} else if (password.equals("")) {
				ToastUtil.showMessage(mContext, "密码不能为空");
			} else {
				// The type is R when type_r is checked, and F for any other selection, including
				// none.
				listener.getChoiceData(type_group.getCheckedRadioButtonId() == R.id.type_r ? "R" : "F",
						mobile, name, password);
				// The dialog closes only after a valid submit; after a validation error it stays
				// open with the entered values.
				dismiss();
			}
			break;
		}
	}

	public interface onCheckedChanged {
		void getChoiceData(String type, String mobile, String realname, String password);
	}
}
