/*
 * Shows a fixed "about us" page: a title, the text from R.string.synopsis, and a back button that
 * finishes the activity.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 */
public class SynopsisActivity extends MBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.name)).setText("关于我们");
		((TextView) findViewById(R.id.content)).setText(R.string.synopsis);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
