/*
 * Lists family members as "name：mobile" with a checkbox for whether they take calls; tapping the
 * checkbox hands that member to MemberMangerActivity.updateUnitUserCall.
 */
package com.evralin.louyu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evralin.louyu.MemberMangerActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsMyFamilyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员：昵称、手机号、是否接听呼叫
 */
public class MemberAdapter extends BaseAdapter {
	private MemberMangerActivity activity;
	/**
	 * Starts empty so getCount is 0 before setList; setList does not refresh the view by itself.
	 */
	private List<RsMyFamilyList.MyFamilyList> list = new ArrayList<>();

	public MemberAdapter(MemberMangerActivity activity) {
		this.activity = activity;
	}

	public void setList(List<RsMyFamilyList.MyFamilyList> list) {
		this.list = list;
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
				: LayoutInflater.from(activity).inflate(R.layout.member_item, null);
		final RsMyFamilyList.MyFamilyList member = list.get(position);
		((TextView) view.findViewById(R.id.member_name)).setText(member.getREALNAME() + "：" + member.getMOBILE());
		CheckBox call = (CheckBox) view.findViewById(R.id.member_call);
		// Checked only when CALLFLAG is "1".
		call.setChecked("1".equals(member.getCALLFLAG()));
		// A click listener, not a checked-change listener, so the setChecked call made while
		// binding a row does not trigger an update.
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.updateUnitUserCall(member);
			}
		});
		return view;
	}
}
