/*
 * Shows each string of the given list as one date row, with the row's TextView kept in a
 * ViewHolder for reuse.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;

import java.util.List;

@SuppressWarnings("unused")
public class DateAdapter extends BaseAdapter {
	Context context;
	/**
	 * Stored as given and read on every getCount and getView call, so it must be non-null, and
	 * changes to it appear after notifyDataSetChanged.
	 */
	private List<String> carts;
	private LayoutInflater layoutInflater;
	
	public DateAdapter(Context context,List<String> carts) {
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.carts=carts;
	}

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A holder is created only for a new view; recycled views reuse the ViewHolder in their tag.
		if (convertView==null) {
			holder=new ViewHolder();
			view=layoutInflater.inflate(R.layout.sale_date_item, null);
			holder.date=(TextView)view.findViewById(R.id.date);
			view.setTag(holder);
		}else {
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		
		holder.date.setText(carts.get(position));
		return view;
	}
	
	class ViewHolder{
		TextView date;
	}


}
