/*
 * Lists plain strings and highlights one selected row, chosen by the index set through setIndex,
 * with a background color and a visible marker view. Every other row gets a white background and a
 * hidden marker. The index starts at 0, so the first row is highlighted until setIndex is called.
 */
package com.evralin.louyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.R;

import java.util.List;

@SuppressWarnings("unused")
public class DataAdapter extends BaseAdapter {
	Context context;
	private List<String> carts;
	private LayoutInflater layoutInflater;
	private int index;
	
	
	public DataAdapter(Context context,List<String> carts) {
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.carts=carts;
	}
	
	/**
	 * Only stores the index; the list does not redraw until the caller calls notifyDataSetChanged.
	 */
	public void setIndex(int index) {
		this.index=index;
	}

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			view=layoutInflater.inflate(R.layout.lease_ting_item, null);
			holder.date=(TextView)view.findViewById(R.id.date);
			holder.view=view.findViewById(R.id.view);
			holder.layout=(RelativeLayout) view.findViewById(R.id.layout);
			view.setTag(holder);
		}else {
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		
		// Both branches set the background and the marker, because a recycled row may still show
		// the previous selection.
		if (position==index) {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			holder.view.setVisibility(View.VISIBLE);
		}else {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.view.setVisibility(View.GONE);
		}
		
		holder.date.setText(carts.get(position));
		return view;
	}
	
	class ViewHolder{
		TextView date;
		RelativeLayout layout;
		View view;
	}
}
