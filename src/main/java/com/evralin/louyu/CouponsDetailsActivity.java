/*
 * Shows one coupon passed in the intent under "data": its name, value, shop, minimum spend and
 * validity period, with a back button.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.vo.CouponsListData;

/**
 * 优惠券详情
 */
public class CouponsDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_details_layout);
		// Type "B" shows the value as an amount off, so JVAL 5 gives "减5元"; any other type shows
		// it as a discount rate, "5折".
		CouponsListData data = (CouponsListData) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.tv_name)).setText(data.getYHQMC());
		((TextView) findViewById(R.id.tv_value)).setText(data.getTYPE().equals("B") ? "减" + data.getJVAL() + "元" : data.getJVAL() + "折");
		((TextView) findViewById(R.id.tv_shop)).setText(data.getSHOPNAME() + "    线下使用");
		((TextView) findViewById(R.id.tv_condition)).setText("满" + data.getMVAL() + "可用");
		((TextView) findViewById(R.id.tv_time)).setText(data.getSTARTTIME() + "至" + data.getENDTIME());
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
