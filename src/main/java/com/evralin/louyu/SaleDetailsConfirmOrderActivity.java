/*
 * Confirms an order built from the cart that ShopsCartDao holds for the given shop. onCreate reads
 * the cart once, lists each line with its subtotal and fixes the total as a two-decimal string.
 * onResume refetches the user's addresses, so an address added in the address screen shows on
 * return. Submitting wraps the user, shop, the first returned address's RID and the total,
 * together with the line items, into an OrderRequest. That request is serialised to JSON and
 * handed to FacePayActivity along with display fields. The activity registers with
 * MyActivityManager in onCreate and unregisters in onDestroy.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.MyActivityManager;
import com.evralin.louyu.base.db.dao.ShopsCartDao;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.Detail;
import com.evralin.louyu.vo.OrderRequest;
import com.evralin.louyu.vo.RsAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：购物车的商品、合计和收货地址
 */
public class SaleDetailsConfirmOrderActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	private int shopId;
	private List<Detail> details;
	/**
	 * Formatted once in onCreate and reused for the display, the order and the payment price, so
	 * all three show the same string.
	 */
	private String total;
	/**
	 * Null until a 101 address reply arrives, and submit refuses to continue while it is null.
	 */
	private RsAddress.Address address;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_layout);
		MyActivityManager.getInstance().addActivity(this);
		shopId = getIntent().getIntExtra("SHOPID", 0);
		details = new ShopsCartDao(this).query(shopId);
		List<String> rows = new ArrayList<String>();
		double sum = 0;
		for (Detail good : details) {
			// Each line shows its own subtotal, so 3 items at 2.50 display x3  ￥7.50. The sum adds
			// the unrounded products and is rounded only once, when total is formatted.
			rows.add(good.getProdName() + " x" + good.getCount() + "  ￥" + String.format("%.2f", good.getPrice() * good.getCount()));
			sum += good.getPrice() * good.getCount();
		}
		total = String.format("%.2f", sum);
		((ListView) findViewById(R.id.lv_goods)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((TextView) findViewById(R.id.tv_total)).setText("合计：￥" + total);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = PrefrenceUtils.getStringUser("userId", this);
		String time = System.currentTimeMillis() + "";
		new C2BHttpRequest(this, this).getHttpResponse(Http.GETADRRBYUSERID + "USERID=" + userId + "&FKEY="
				+ C2BHttpRequest.getKey(userId, time) + "&TIMESTAMP=" + time, 1);
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.tv_address:
			openActivity(AddressManageActivity1.class);
			break;
		case R.id.tv_submit:
			if (address == null) {
				ToastUtil.showMessage(this, "请添加收货地址");
				return;
			}
			OrderRequest orderRequest = new OrderRequest(new OrderRequest.Master(PrefrenceUtils.getStringUser("userId", this),
					shopId + "", address.getRID(), total), details);
			Bundle bundle = new Bundle();
			bundle.putString("price", total);
			bundle.putString("NAME", getIntent().getStringExtra("NAME"));
			bundle.putString("IMG", getIntent().getStringExtra("IMG"));
			bundle.putString("SHOPID", shopId + "");
			// The price extra carries the same total string that is embedded in this serialised
			// order.
			bundle.putString("data", DataPaser.bean2Json(orderRequest));
			openActivity(FacePayActivity.class, bundle);
			break;
		}
	}

	@Override
	public void OnResponse(String response, int requestCode) {
		RsAddress rsAddress = DataPaser.json2Bean(response, RsAddress.class);
		// An unparseable reply keeps the previous address and label.
		if (rsAddress == null) {
			return;
		}
		// Only the first address of a successful reply is used. Any other code clears the address,
		// so the label and submit both ask for one.
		address = "101".equals(rsAddress.getCode()) ? rsAddress.getData().get(0) : null;
		tv_address.setText(address == null ? "请添加收货地址" : address.getNAME() + "  " + address.getTEL() + "\n" + address.getADDRESS());
	}
}
