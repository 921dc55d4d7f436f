/*
 * Shows property bills in two tabs, unpaid and paid. onCreate sends one request for the stored
 * user and unit. The reply is split by BILLSTATE into nlist ("N") and plist ("P"), and showTab
 * then places the fragment for the tab chosen by index into bill_content. Tab clicks only change
 * index and rebuild the fragment from the lists already held.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.fragment.BillListFragment;
import com.evralin.louyu.fragment.BillListFragment2;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.RsPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业账单：待缴费和已缴费两页
 */
public class BillList extends BaseActivity implements View.OnClickListener, HttpListener {

	/**
	 * Bills with state "N"; plist holds those with state "P". Bills in any other state are
	 * dropped.
	 */
	private List<RsPayment.Payment> nlist = new ArrayList<RsPayment.Payment>();
	private List<RsPayment.Payment> plist = new ArrayList<RsPayment.Payment>();
	/**
	 * 0 selects the unpaid tab and 1 the paid tab; it starts at 0, so the first reply shows unpaid
	 * bills.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_list_layout);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.bill_tab1).setOnClickListener(this);
		findViewById(R.id.bill_tab2).setOnClickListener(this);
		String unitId = PrefrenceUtils.getStringUser("UNITID", this);
		String time = System.currentTimeMillis() + "";
		// FKEY here is keyed on unitId rather than on the user id.
		new C2BHttpRequest(this, this).getHttpResponse(Http.PAYMENT_LIST + "USERID=" + PrefrenceUtils.getStringUser("userId", this)
				+ "&UNITID=" + unitId + "&FKEY=" + C2BHttpRequest.getKey(unitId, time) + "&TIMESTAMP=" + time, 1);
	}

	/**
	 * Builds a new fragment on every call, and the replace transaction swaps out whatever was in
	 * bill_content.
	 */
	private void showTab() {
		findViewById(R.id.bill_tab1).setSelected(index == 0);
		findViewById(R.id.bill_tab2).setSelected(index == 1);
		Fragment fragment = index == 0 ? BillListFragment.newInstance(nlist) : BillListFragment2.newInstance(plist);
		getSupportFragmentManager().beginTransaction().replace(R.id.bill_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.bill_tab1:
			index = 0;
			showTab();
			break;
		case R.id.bill_tab2:
			index = 1;
			showTab();
			break;
		}
	}

	@Override
	public void OnResponse(String responseResult, int requestType) {
		RsPayment rsPayment = DataPaser.json2Bean(responseResult, RsPayment.class);
		if (rsPayment != null && "101".equals(rsPayment.getCode())) {
			for (RsPayment.Payment payment : rsPayment.getData()) {
				switch (payment.getBILLSTATE()) {
				case "N"://缴费
					nlist.add(payment);
					break;
				case "P"://已完成
					plist.add(payment);
					break;
				}
			}
		}
		// Runs even when parsing fails or the code is not "101", so an empty tab is still shown.
		showTab();
	}
}
