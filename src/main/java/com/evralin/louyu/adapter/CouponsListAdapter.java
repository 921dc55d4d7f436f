/*
 * Renders coupon rows from a list of CouponsListData, choosing labels, the claim button and text
 * colors from each coupon's type, state and validity flag. One click listener, passed to the
 * constructor, is attached to every row's claim button, and the row index stored in the button's
 * tag tells that listener which coupon was tapped. Rows are recycled through a ViewHolder, so each
 * branch below sets the visibility, text and color it touches instead of relying on the inflated
 * defaults.
 */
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

public class CouponsListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	View.OnClickListener cliker;
	private String state = "";
	List<CouponsListData> list;

	/**
	 * Holds the row's child views after the first inflate so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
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
	 * Replaces the backing list without redrawing; the caller has to call notifyDataSetChanged for
	 * the new rows to appear.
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
		// Returns the position itself, boxed as an Integer, not the coupon; code that needs the
		// coupon reads list.get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupons_item_layout, null);
			holder.cfc_item_ivLingQu = (ImageView) convertView
					.findViewById(R.id.cfc_item_ivLingQu);
			holder.cfc_item_tvName = (TextView) convertView
					.findViewById(R.id.cfc_item_tvName);
			holder.cfc_item_tvJia03 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia03);
			holder.cfc_item_tvJia02 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia02);
			holder.cfc_item_tvJia01 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvJia01);
			holder.cfc_item_tvZhe01 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe01);
			holder.cfc_item_tvZhe02 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe02);
			holder.cfc_item_tvZhe03 = (TextView) convertView
					.findViewById(R.id.cfc_item_tvZhe03);
			holder.cfc_item_tvTime = (TextView) convertView
					.findViewById(R.id.cfc_item_tvTime);
			holder.cfc_item_tvGet = (TextView) convertView
					.findViewById(R.id.cfc_item_tvGet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponsListData data = list.get(position);
		holder.cfc_item_tvName.setText(data.getYHQMC());

		// Type "B" shows the Jia01 label and hides Jia03, and any other type does the reverse,
		// while Zhe01 names the coupon kind. Both branches set both labels, so a recycled row
		// never keeps the other type's visibility. getTYPE must not return null here.
		if (data.getTYPE().equals("B")) {
			holder.cfc_item_tvJia03.setVisibility(View.GONE);
			holder.cfc_item_tvJia01.setVisibility(View.VISIBLE);
			holder.cfc_item_tvJia02.setText(String.valueOf(data.getJVAL()));
			holder.cfc_item_tvZhe01.setText("减满券");
		} else {
			holder.cfc_item_tvJia02.setText(String.valueOf(data.getJVAL()));
			holder.cfc_item_tvZhe01.setText("折扣卷");
			holder.cfc_item_tvJia01.setVisibility(View.GONE);
			holder.cfc_item_tvJia03.setVisibility(View.VISIBLE);
		}

		holder.cfc_item_tvZhe02.setText(data.getSHOPNAME() + "    线下使用");
		// The threshold line reads 满 + MVAL + 可用; for example, an MVAL of 100 gives 满100可用.
		holder.cfc_item_tvZhe03.setText("满" + data.getMVAL() + "可用");
		holder.cfc_item_tvTime.setText(data.getSTARTTIME() + "至" + data.getENDTIME());
		// The tag carries the row index because the same listener object serves every row and
		// needs the index to find the coupon.
		holder.cfc_item_tvGet.setTag(position);
		holder.cfc_item_tvGet.setOnClickListener(cliker);
		
		// Runs after setOnClickListener because that call makes the view clickable again;
		// otherwise it would override the setClickable(false) in the L and U branches. L and U
		// show a status image and disable the button, and A hides the image and enables the 立即领取
		// button.
		switch(data.getSTATEA()){
		case "L":
			holder.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			holder.cfc_item_ivLingQu.setImageResource(R.drawable.yhjylq);
			holder.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			holder.cfc_item_tvGet.setText("  ");
			holder.cfc_item_tvGet.setClickable(false);
			
			// The full text colors are set again here because a recycled row may still carry the
			// gray of a used or expired coupon.
			holder.cfc_item_tvName.setTextColor(0xff222222);
			holder.cfc_item_tvJia01.setTextColor(0xff26C9D8);
			holder.cfc_item_tvJia02.setTextColor(0xff00ADEF);
			holder.cfc_item_tvJia03.setTextColor(0xff26C9D8);
			holder.cfc_item_tvZhe01.setTextColor(0xff00ADEF);
			holder.cfc_item_tvZhe02.setTextColor(0xff666666);
			holder.cfc_item_tvZhe03.setTextColor(0xff666666);
			holder.cfc_item_tvTime.setTextColor(0xff666666);
			break;
		case "A":
			holder.cfc_item_ivLingQu.setVisibility(View.GONE);
			holder.cfc_item_tvGet.setBackgroundResource(R.drawable.lingq_button_icon_07);
			holder.cfc_item_tvGet.setText("立即领取");
			holder.cfc_item_tvGet.setClickable(true);

			holder.cfc_item_tvName.setTextColor(0xff222222);
			holder.cfc_item_tvJia01.setTextColor(0xff26C9D8);
			holder.cfc_item_tvJia02.setTextColor(0xff00ADEF);
			holder.cfc_item_tvJia03.setTextColor(0xff26C9D8);
			holder.cfc_item_tvZhe01.setTextColor(0xff00ADEF);
			holder.cfc_item_tvZhe02.setTextColor(0xff666666);
			holder.cfc_item_tvZhe03.setTextColor(0xff666666);
			holder.cfc_item_tvTime.setTextColor(0xff666666);
			break;
		case "U": //已使用
			holder.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			holder.cfc_item_ivLingQu.setImageResource(R.drawable.yhjysy);
			holder.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			holder.cfc_item_tvGet.setText("  ");
			holder.cfc_item_tvGet.setClickable(false);
			
			holder.cfc_item_tvName.setTextColor(0xff999999);
			holder.cfc_item_tvJia01.setTextColor(0xff999999);
			holder.cfc_item_tvJia02.setTextColor(0xff999999);
			holder.cfc_item_tvJia03.setTextColor(0xff999999);
			holder.cfc_item_tvZhe01.setTextColor(0xff999999);
			holder.cfc_item_tvZhe02.setTextColor(0xff999999);
			holder.cfc_item_tvZhe03.setTextColor(0xff999999);
			holder.cfc_item_tvTime.setTextColor(0xff999999);
			break;
		}
		
		// Checked after the switch so that an ISAVAIL of "F" overrides any state: even an "A"
		// coupon gets the status image, a disabled button and gray text. getISAVAIL must not
		// return null.
		if(data.getISAVAIL().equals("F")){
			holder.cfc_item_ivLingQu.setVisibility(View.VISIBLE);
			holder.cfc_item_ivLingQu.setImageResource(R.drawable.yhjygq);
			holder.cfc_item_tvGet.setBackgroundResource(R.drawable.arrow_icon_15);
			holder.cfc_item_tvGet.setText(" ");
			holder.cfc_item_tvGet.setClickable(false);
			holder.cfc_item_tvName.setTextColor(0xff999999);
			holder.cfc_item_tvJia01.setTextColor(0xff999999);
			holder.cfc_item_tvJia02.setTextColor(0xff999999);
			holder.cfc_item_tvJia03.setTextColor(0xff999999);
			holder.cfc_item_tvZhe01.setTextColor(0xff999999);
			holder.cfc_item_tvZhe02.setTextColor(0xff999999);
			holder.cfc_item_tvZhe03.setTextColor(0xff999999);
			holder.cfc_item_tvTime.setTextColor(0xff999999);
		}
		return convertView;
	}
}
