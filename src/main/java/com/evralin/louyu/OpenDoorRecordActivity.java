/*
 * Hosts OpenDoorRecordFragment inside the housing_list layout under a 开门记录 title, and the back
 * button finishes the activity.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evralin.louyu.fragment.OpenDoorRecordFragment;

/**
 * 开门记录
 */
public class OpenDoorRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.housing_list);
		((TextView) findViewById(R.id.title)).setText("开门记录");
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Added only on the first creation, because after a recreation the fragment manager
		// restores the existing fragment, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.housing_content, new OpenDoorRecordFragment()).commit();
		}
	}
}
