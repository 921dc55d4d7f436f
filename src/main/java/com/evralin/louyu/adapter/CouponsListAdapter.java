package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.CouponsListData;

import java.util.List;

/**
 * Binds coupon rows. One shared click listener serves every row's get button, and the button's tag
 * holds the row position.
 */
public class CouponsListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	View.OnClickListener cliker;
	private String state = "";
	List<CouponsListData> list;

	private class Coupons {
		TextView cfc_item_tvName;		//优惠券名称
		TextView cfc_item_tvJia03;
		TextView cfc_item_tvJia02;
		TextView cfc_item_tvJia01;
		TextView cfc_item_tvZhe01;
		TextView cfc_item_tvZhe02;		//使用范围
		TextView cfc_item_tvZhe03;		//使用条件
		TextView cfc_item_tvTime;		//有效期
		TextView cfc_item_tvGet;		//领取按钮
		ImageView cfc_item_ivLingQu;	
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * This does not call notifyDataSetChanged, so callers must refresh the list themselves.
	 */
	public void setList(List<CouponsListData> list) {
		this.list=list;
	}
	
	public CouponsListAdapter(List<CouponsListData> list, Context context, View.OnClickListener cli) {
		this.list = list;
		this.context = context;
		cliker = cli;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CouponsListData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Coupons c;
		if (convertView == null) {
			c = new Coupons();
			convertView = inflater.inflate(R.layout.coupons_item_layout, null);
			c.cfc_item_ivLingQu = (ImageView) convertView
					.findViewById(R.id.cfc_item_ivLingQu);
			c.cfc_item_tvName = (TextView) convertView
					.findViewById(R.id.cfc_item_tvName);
			c.cfc_item_tvJia03 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia03);
			c.cfc_item_tvJia02 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia02);
			c.cfc_item_tvJia01 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia01);
			c.cfc_item_tvZhe01 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe01);
			c.cfc_item_tvZhe02 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe02);
			c.cfc_item_tvZhe03 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe03);
			c.cfc_item_tvTime = (TextView) convertView
					.findViewById(R.id.cfc_item_tvTime);
			c.cfc_item_tvGet = (TextView) convertView
					.findViewById(R.id.cfc_item_tvGet);
			convertView.setTag(c);
		} else {
			c = (Coupons) convertView.getTag();
		}

		CouponsListData data = list.get(position);
		c.cfc_item_tvName.setText(data.getYHQMC());

		// getTYPE() must not be null. Type "B" shows Jia01 and hides Jia03, and any other type
		// does the reverse; both branches set both views because rows are recycled.
		if (data.getTYPE().equals("B")) {
			c.cfc_item_tvJia03.setVisibility(View.GONE);
			c.cfc_item_tvJia01.setVisibility(View.VISIBLE);
			c.cfc_item_tvJia02.setText(String.valueOf(data.getJVAL()));
			c.cfc_item_tvZhe01.setText(String.valueOf("减满券"));
		} else {
			c.cfc_item_tvJia02.setText(String.valueOf(data.getJVAL()));
			c.cfc_item_tvZhe01.setText(String.valueOf("折扣卷"));
			c.cfc_item_tvJia01.setVisibility(View.GONE);
			c.cfc_item_tvJia03.setVisibility(View.VISIBLE);
		}

		c.cfc_item_tvZhe02.setText(data.getSHOPNAME() + "    线下使用");
		c.cfc_item_tvZhe03.setText("满" + data.getMVAL() + "可用");
		c.cfc_item_tvTime.setText(data.getSTARTTIME() + "至" + data.getENDTIME());
		// The shared listener reads this tag to find the tapped coupon. It is set on every bind
		// because the view may have shown another row before.
		c.cfc_item_tvGet.setTag(position);
		c.cfc_item_tvGet.setOnClickListener(cliker);
		
		// A null STATEA throws a NullPointerException here. Each case sets every text color so a
		// recycled row keeps no colors from its previous state.
		switch(data.getSTATEA()){
		case "L":
			c.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			c.cfc_item_ivLingQu.setImageResource(R.drawable.yhjylq);
			c.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			c.cfc_item_tvGet.setText("  ");
			c.cfc_item_tvGet.setClickable(false);
			
			c.cfc_item_tvName.setTextColor(0xff222222);
			c.cfc_item_tvJia01.setTextColor(0xff26C9D8);
			c.cfc_item_tvJia02.setTextColor(0xff00ADEF);
			c.cfc_item_tvJia03.setTextColor(0xff26C9D8);
			c.cfc_item_tvZhe01.setTextColor(0xff00ADEF);
			c.cfc_item_tvZhe02.setTextColor(0xff666666);
			c.cfc_item_tvZhe03.setTextColor(0xff666666);
			c.cfc_item_tvTime.setTextColor(0xff666666);
			break;
		case "A":
			c.cfc_item_ivLingQu.setVisibility(View.GONE);
			c.cfc_item_tvGet.setBackgroundResource(R.drawable.lingq_button_icon_07);
			c.cfc_item_tvGet.setText("立即领取");
			c.cfc_item_tvGet.setClickable(true);

			c.cfc_item_tvName.setTextColor(0xff222222);
			c.cfc_item_tvJia01.setTextColor(0xff26C9D8);
			c.cfc_item_tvJia02.setTextColor(0xff00ADEF);
			c.cfc_item_tvJia03.setTextColor(0xff26C9D8);
			c.cfc_item_tvZhe01.setTextColor(0xff00ADEF);
			c.cfc_item_tvZhe02.setTextColor(0xff666666);
			c.cfc_item_tvZhe03.setTextColor(0xff666666);
			c.cfc_item_tvTime.setTextColor(0xff666666);
			break;
		case "U": //已使用
			c.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			c.cfc_item_ivLingQu.setImageResource(R.drawable.yhjysy);
			c.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			c.cfc_item_tvGet.setText("  ");
			c.cfc_item_tvGet.setClickable(false);
			
			c.cfc_item_tvName.setTextColor(0xff999999);
			c.cfc_item_tvJia01.setTextColor(0xff999999);
			c.cfc_item_tvJia02.setTextColor(0xff999999);
			c.cfc_item_tvJia03.setTextColor(0xff999999);
			c.cfc_item_tvZhe01.setTextColor(0xff999999);
			c.cfc_item_tvZhe02.setTextColor(0xff999999);
			c.cfc_item_tvZhe03.setTextColor(0xff999999);
			c.cfc_item_tvTime.setTextColor(0xff999999);
			break;
		}
		
		// This runs after the switch so that ISAVAIL "F" overrides whatever the state case set:
		// every field turns gray and the badge image changes. getISAVAIL() must not be null.
		if(data.getISAVAIL().equals("F")){
			c.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			c.cfc_item_ivLingQu.setImageResource(R.drawable.yhjygq);
			c.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			c.cfc_item_tvGet.setText(" ");
			c.cfc_item_tvGet.setClickable(false);
			c.cfc_item_tvName.setTextColor(0xff999999);
			c.cfc_item_tvJia01.setTextColor(0xff999999);
			c.cfc_item_tvJia02.setTextColor(0xff999999);
			c.cfc_item_tvJia03.setTextColor(0xff999999);
			c.cfc_item_tvZhe01.setTextColor(0xff999999);
			c.cfc_item_tvZhe02.setTextColor(0xff999999);
			c.cfc_item_tvZhe03.setTextColor(0xff999999);
			c.cfc_item_tvTime.setTextColor(0xff999999);
		}
		return convertView;
	}
}
