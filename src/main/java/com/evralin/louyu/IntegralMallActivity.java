/*
 * Shows the integral mall layout with a back button that closes the screen, and sorts a
 * payment-list reply into bills by state. OnResponse parses each reply into
 * rsPropertypaymentListResultVO. On code "101" with data, each payment goes into nlist when its
 * state is "N" or into plist when its state is "P".
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.vo.RsPayment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class IntegralMallActivity extends BaseActivity implements View.OnClickListener,HttpListener {
	private C2BHttpRequest c2BHttpRequest;
	
	private FragmentActivity mContext;


	private TextView title;
	private TextView tv_count;
	private TextView tv_price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = IntegralMallActivity.this;
		setContentView(R.layout.integral_mall_layout);
		initView();
	}
	
	private void initView() {
		// 返回
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void OnResponse(String responseResult, int requestType) {
		// Both lists are rebuilt from scratch on each successful non-empty reply, and payments in
		// any other state go into neither list. An empty data list shows a toast and returns,
		// leaving the earlier lists in place.
		rsPropertypaymentListResultVO = DataPaser.json2Bean(responseResult, RsPayment.class);
		if (rsPropertypaymentListResultVO != null) {
			if ("101".equals(rsPropertypaymentListResultVO.getCode())) {
				if (rsPropertypaymentListResultVO.getData().size() == 0) {
					ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
					return;
				}
				nlist = new ArrayList<RsPayment.Payment>();
				plist = new ArrayList<RsPayment.Payment>();
				for (RsPayment.Payment payment : rsPropertypaymentListResultVO.getData()) {
					String billstate = payment.getBILLSTATE();

					switch (billstate) {
					case "N"://缴费
						nlist.add(payment);
						break;
					case "P"://已完成
						plist.add(payment);
						break;
					}
				}
			}
		}
	}
	RsPayment rsPropertypaymentListResultVO;
	List<RsPayment.Payment> nlist = null;
	List<RsPayment.Payment> plist = null;

	@Override
	public void onClick(View v) {
	}
}
