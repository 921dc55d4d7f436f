/*
 * Adapter over a list of call-order entries that it shares with the caller. move reorders that
 * list in place and refreshes, and getView numbers each row from its current position, so the
 * numbers follow the order.
 */
package com.evralin.louyu.view.drag;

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
 * 呼叫顺序列表，顺序随拖动改变
 */
public class DragListAdapter extends BaseAdapter {
	private List<RsCallOrder.CallOrder> arrayTitles;
	private Context context;

	public DragListAdapter(Context context, List<RsCallOrder.CallOrder> arrayTitles) {
		this.context = context;
		this.arrayTitles = arrayTitles;
	}

	public List<RsCallOrder.CallOrder> getArrayTitles() {
		// Returns the same list, so it reflects every move.
		return arrayTitles;
	}

	public void move(int from, int to) {
		// The insert index counts after removal: moving 0 to 2 in A,B,C,D gives B,C,A,D.
		arrayTitles.add(to, arrayTitles.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
		RsCallOrder.CallOrder callOrder = arrayTitles.get(position);
		((TextView) view.findViewById(R.id.drag_list_item_text))
				.setText((position + 1) + ". " + callOrder.getUSERNAME() + "：" + callOrder.getMOBILE());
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
		// The id is the position, so it changes when rows move.
		return position;
	}
}
