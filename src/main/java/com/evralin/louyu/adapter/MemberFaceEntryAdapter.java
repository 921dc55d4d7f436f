/*
 * Single-choice list of family members for face entry: checked holds the chosen row (-1 for none),
 * and a tap on a row moves it, redraws so only that row's box is ticked, then reports the position
 * to the listener.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsMyFamilyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 给哪位家属录人脸：单选
 */
public class MemberFaceEntryAdapter extends BaseAdapter {
	private Context context;
	private MemberFaceEntryAdapterListener listener;
	private List<RsMyFamilyList.MyFamilyList> list = new ArrayList<>();
	/**
	 * -1 matches no position, so no box is ticked until a row is tapped.
	 */
	private int checked = -1;

	public interface MemberFaceEntryAdapterListener {
		void getChoicedata(int position);
	}

	public MemberFaceEntryAdapter(Context context) {
		this.context = context;
	}

	public void setListener(MemberFaceEntryAdapterListener listener) {
		this.listener = listener;
	}

	public void setList(List<RsMyFamilyList.MyFamilyList> list) {
		this.list = list;
		// Reset because the old index would point into the previous list.
		checked = -1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_face_pay, null);
		((TextView) view.findViewById(R.id.name)).setText(list.get(position).getUSERNAME());
		((CheckBox) view.findViewById(R.id.checkBox)).setChecked(position == checked);
		view.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = position;
				// Redraws all rows so the previously ticked box is cleared.
				notifyDataSetChanged();
				listener.getChoicedata(position);
			}
		});
		return view;
	}
}
