/*
 * Shows the user's houses by placing a HousingListFragment into housing_content, with a back
 * button.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 我的房屋
 */
public class HousingList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.housing_list);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the fragment manager restores the existing fragment, so adding it only on
		// a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.housing_content, new HousingListFragment()).commit();
		}
	}
}
