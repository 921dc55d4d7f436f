/*
 * Lists the user's houses with an address line and a state label, marking the one whose UNITID
 * matches the current house id; both setters call notifyDataSetChanged so the list redraws at
 * once.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsHousing;

import java.util.List;

public class HousingListAdapter extends BaseAdapter {

	private Context mContext;
	private List<RsHousing.Housing> data;
	private String useingHousenum;

	public HousingListAdapter(Context context, List<RsHousing.Housing> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setUseingHousenum(String useingHousenum) {
		this.useingHousenum = useingHousenum;
		notifyDataSetChanged();
	}

	public void setDate(List<RsHousing.Housing> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, for example after setDate(null), counts as empty instead of throwing.
		return data == null ? 0 : data.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.housing_item, parent, false);
		}
		RsHousing.Housing housing = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(housing.getCOMMUNITYNAME()
				+ housing.getBLOCKNAME() + (housing.getCEllNAME() == null ? "" : housing.getCEllNAME())
				+ housing.getUNITNO() + "室");
		// STATE "N" gives the verified label, "P" pending review, and any other value, null
		// included, the expired label.
		String state = "N".equals(housing.getSTATE()) ? "已认证" : "P".equals(housing.getSTATE()) ? "待审核" : "已失效";
		// A null UNITID is never treated as the current house.
		if (housing.getUNITID() != null && housing.getUNITID().equals(useingHousenum)) {
			state = "当前房屋  " + state;
		}
		((TextView) convertView.findViewById(R.id.state)).setText(state);
		return convertView;
	}
}
