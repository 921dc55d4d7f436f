/*
 * Shows the privacy_policy string resource in the shared text_page layout, setting both the
 * heading and the body text, and the back button finishes the activity.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends MBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.name)).setText("隐私政策");
		((TextView) findViewById(R.id.content)).setText(R.string.privacy_policy);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
