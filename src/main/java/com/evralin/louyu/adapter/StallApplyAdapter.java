/*
 * Lists the user's cars by plate number with a monthly-card state label chosen from the STATE
 * code.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsStallApplyVO;

import java.util.List;

/**
 * 我的车辆：车牌和月卡状态
 */
public class StallApplyAdapter extends BaseAdapter {

	private List<RsStallApplyVO.StallApplyVO> list;
	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;

	public StallApplyAdapter(Context context, List<RsStallApplyVO.StallApplyVO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.stall_apply_item, null);
		}
		RsStallApplyVO.StallApplyVO vo = list.get(position);
		((TextView) convertView.findViewById(R.id.tvCarNo)).setText(vo.getCARNO());
		String state;
		// "P" gives monthly card, "L" locked, "B" card under review, and any other code not
		// activated; a switch on a String needs STATE to be non-null.
		switch (vo.getSTATE()) {
		case "P":
			state = "月卡车";
			break;
		case "L":
			state = "已锁车";
			break;
		case "B":
			state = "月卡审核中";
			break;
		default:
			state = "月卡未激活";
			break;
		}
		((TextView) convertView.findViewById(R.id.tvState)).setText(state);
		return convertView;
	}
}
