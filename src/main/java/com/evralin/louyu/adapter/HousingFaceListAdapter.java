/*
 * Lists houses for face service renewal by name, appending a "current house" mark to the row whose
 * unit id equals the value set through setUseingHousenum.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.FaceHousing;

import java.util.List;

/**
 * 续费人脸服务的房屋，当前房屋加注
 */
public class HousingFaceListAdapter extends BaseAdapter {
	private Context context;
	private List<FaceHousing> list;
	private String useingHousenum;

	public HousingFaceListAdapter(Context context, List<FaceHousing> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not refresh the list; rows already drawn keep their old mark until the adapter redraws.
	 */
	public void setUseingHousenum(String unitId) {
		this.useingHousenum = unitId;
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
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.housing_item, null);
		FaceHousing housing = list.get(position);
		((TextView) view.findViewById(R.id.title)).setText(housing.getHouseName()
				+ (housing.getUnitId().equals(useingHousenum) ? "（当前房屋）" : ""));
		return view;
	}
}
