/*
 * Lists bills with date, name and amount; when type is 0 each row's button starts FacePayActivity
 * with the bill's amount and UUID, otherwise the button only reads as paid.
 */
package com.evralin.louyu.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.FacePayActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsPayment;

import java.util.List;

/**
 * 账单列表，type 0 待缴费（可去缴费），type 1 已缴费
 */
public class BillListAdapter extends BaseAdapter {

	private FragmentActivity context;
	private List<RsPayment.Payment> list;
	/**
	 * Fixed at construction, so one adapter shows either the unpaid list or the paid list, never a
	 * mix.
	 */
	private int type;

	public BillListAdapter(FragmentActivity context, List<RsPayment.Payment> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.bill_list_item, parent, false);
		}
		// Final so the click listener below can read this row's bill.
		final RsPayment.Payment payment = list.get(position);
		((TextView) convertView.findViewById(R.id.bill_name)).setText(payment.getBILLDATE() + " " + payment.getBILLNAME());
		((TextView) convertView.findViewById(R.id.bill_total)).setText("￥" + payment.getBILLTOTAL());
		TextView bill_pay = (TextView) convertView.findViewById(R.id.bill_pay);
		if (type == 0) {
			bill_pay.setText("缴费");
			bill_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FacePayActivity.class);
					// index 0, price and uuid are the extras FacePayActivity gets; price is
					// BILLTOTAL as stored, without the currency sign added to the label.
					intent.putExtra("index", 0);
					intent.putExtra("price", payment.getBILLTOTAL());
					intent.putExtra("uuid", payment.getUUID());
					context.startActivity(intent);
				}
			});
		} else {
			bill_pay.setText("已缴费");
		}
		return convertView;
	}
}
