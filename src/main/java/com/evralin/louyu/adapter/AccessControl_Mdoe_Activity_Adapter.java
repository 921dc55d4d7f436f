/*
 * Lists do-not-disturb periods, one row per entry showing "start - end" and an on or off label.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsDelMyNoDisturbTime.DelMyNoDisturbTime;

import java.util.List;

/** 免打扰时间列表 */
public class AccessControl_Mdoe_Activity_Adapter extends BaseAdapter {

	private List<DelMyNoDisturbTime> data;
	private Context mContext;

	/**
	 * Rows are inflated with mContext, the third argument; the second argument is not stored.
	 */
	public AccessControl_Mdoe_Activity_Adapter(List<DelMyNoDisturbTime> data, Context context, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; both text fields are rewritten below, so no
			// old period stays on screen.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.housing_item, parent, false);
		}
		DelMyNoDisturbTime time = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(time.getSTARTTIME() + " - " + time.getENDTIME());
		((TextView) convertView.findViewById(R.id.state)).setText("T".equals(time.getSTATUS()) ? "已开启" : "已关闭");
		return convertView;
	}
}
