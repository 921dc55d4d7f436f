/*
 * Hosts two guest-access pages in a ViewPager, with the password page at position 0 and the face
 * page at position 1, and tab views that jump to each page.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.evralin.louyu.fragment.GuestFaceFragment;
import com.evralin.louyu.fragment.GuestPassFragment;

/**
 * 访客通行：访客密码和访客人脸两页
 */
public class GuestPassActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guest_pass_activity);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// FragmentPagerAdapter keeps the pages it creates in the fragment manager, so getItem
		// builds each page once per position rather than on every swipe.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new GuestPassFragment() : new GuestFaceFragment();
			}

			@Override
			public int getCount() {
				// Must match the two cases in getItem; the tab clicks below rely on positions 0
				// and 1.
				return 2;
			}
		});
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tab_pass).setOnClickListener(this);
		findViewById(R.id.tab_face).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tab_pass:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_face:
			viewPager.setCurrentItem(1);
			break;
		}
	}
}
