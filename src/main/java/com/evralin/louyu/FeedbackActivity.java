/*
 * Submits a feedback message with a type chosen from a spinner. Submitting posts the trimmed text
 * together with the stored user and community ids. The reply's message is shown as a toast, and
 * the screen closes on a "101" code.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.lidroid.xutils.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private Spinner sp_type;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_add);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tv_submit:
			// The text is trimmed first, so input of only spaces counts as empty and is refused.
			String memo = et_content.getText().toString().trim();
			if (memo.equals("")) {
				ToastUtil.showMessage(this, "请填写反馈内容");
				return;
			}
			String userId = PrefrenceUtils.getStringUser("userId", this);
			String ts = System.currentTimeMillis() + "";
			RequestParams params = new RequestParams();
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("COMMUNITYID", PrefrenceUtils.getStringUser("COMMUNITYID", this));
			// The spinner position is sent 1-based, so the first entry is sent as TYPE "1".
			params.addBodyParameter("TYPE", (sp_type.getSelectedItemPosition() + 1) + "");
			params.addBodyParameter("MEMO", memo);
			// The key uses the same timestamp string that is sent as TIMESTAMP.
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, ts));
			params.addBodyParameter("TIMESTAMP", ts);
			new C2BHttpRequest(this, this).postHttpResponse("https://api.example/ylin/appcity/addSuggestion.do", params, 1);
			break;
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
		// A null result and an unparsable body both lead to the network error toast.
		BaseModel base = result == null ? null : DataPaser.json2Bean(result, BaseModel.class);
		if (base == null) {
			ToastUtil.showMessage(this, "网络异常");
			return;
		}
		ToastUtil.showMessage(this, base.getMsg());
		// On any other code the screen stays open with the text kept, so the user can try again.
		if ("101".equals(base.getCode())) {
			finish();
		}
	}
}
