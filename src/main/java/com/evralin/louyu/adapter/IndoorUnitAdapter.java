/*
 * Lists indoor units, one row per entry showing its MAC after a fixed label.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsIndoor;

import java.util.List;

/** 室内机列表 */
public class IndoorUnitAdapter extends BaseAdapter {

	private Context mContext;
	private List<RsIndoor.Indoor> data;

	public IndoorUnitAdapter(Context context, List<RsIndoor.Indoor> data) {
		this.mContext = context;
		this.data = data;
	}

	/**
	 * Only swaps the list; the ListView shows the new data once notifyDataSetChanged is called.
	 */
	public void setList(List<RsIndoor.Indoor> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// data must be non-null; unlike HousingListAdapter there is no null check.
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
			// Reused rows need no reset because the title is the only field set.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.housing_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText("室内机：" + data.get(position).getMAC());
		return convertView;
	}
}
