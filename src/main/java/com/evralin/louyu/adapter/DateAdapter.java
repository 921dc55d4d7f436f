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
	private List<String> carts;
	private LayoutInflater layoutInflater;
	
	public DateAdapter(Context context,List<String> carts2) {
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		carts=carts2;
	}

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string; read carts for the value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		Blurb blurb;
		// A holder is created only for a new view; recycled views reuse the Blurb in their tag.
		if (convertView==null) {
			blurb=new Blurb();
			view=layoutInflater.inflate(R.layout.sale_date_item, null);
			blurb.date=(TextView)view.findViewById(R.id.date);
			view.setTag(blurb);
		}else {
			view=convertView;
			blurb=(Blurb)view.getTag();
		}
		
		blurb.date.setText(carts.get(position));
		return view;
	}
	
	class Blurb{
		TextView date;
	}


}
