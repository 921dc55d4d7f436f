/*
 * Shows each person from a list of RsCallOrder.CallOrder with their name and mobile number. A
 * label reads 已认证 in the theme color when their FINGERSETED value is "T", and 未认证 in red
 * otherwise. Every getView call inflates a new row, so convertView is not reused.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsCallOrder;

import java.util.List;

/**
 * 指纹录入
 */
@SuppressWarnings("unused")
public class FingerInputAdapter extends BaseAdapter {
	private static final String TAG = "DragListAdapter";
	private List<RsCallOrder.CallOrder> arrayTitles;	// 数据
	private Context context;				// 上下文

	public FingerInputAdapter(Context context, List<RsCallOrder.CallOrder> arrayTitles) {
		this.context = context;
		this.arrayTitles = arrayTitles;
	}

	/**
	 * Returns the same list object the adapter reads, so changes made through it alter the rows at
	 * the next redraw.
	 */
	public List<RsCallOrder.CallOrder> getArrayTitles() {
		return this.arrayTitles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.finger_input_list_item, null);
		TextView tv = (TextView) view.findViewById(R.id.drag_list_item_text);
		TextView iv = (TextView) view.findViewById(R.id.drag_list_item_image);
		RsCallOrder.CallOrder callOrder=arrayTitles.get(position);
		tv.setText(callOrder.getUSERNAME()+"："+callOrder.getMOBILE());
		// Only the exact value "T" counts as set; null, "F" or any other value shows 未认证 in red.
		if(callOrder.getFINGERSETED()!=null&&("T").equals(callOrder.getFINGERSETED())){
			iv.setText("已认证");
			iv.setTextColor(context.getResources().getColor(R.color.theme_color));
		}else{
			iv.setText("未认证");
			iv.setTextColor(context.getResources().getColor(R.color.red));
			
		}
		return view;
	}

	@Override
	public int getCount() {
		return arrayTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
