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
	
	
	public DataAdapter(Context context,List<String> carts2) {
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		carts=carts2;
	}
	
	/**
	 * This does not refresh the list; the new highlight appears only after notifyDataSetChanged or
	 * another getView pass.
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
		Blurb blurb;
		if (convertView==null) {
			blurb=new Blurb();
			view=layoutInflater.inflate(R.layout.lease_ting_item, null);
			blurb.date=(TextView)view.findViewById(R.id.date);
			blurb.view=view.findViewById(R.id.view);
			blurb.layout=(RelativeLayout) view.findViewById(R.id.layout);
			view.setTag(blurb);
		}else {
			view=convertView;
			blurb=(Blurb)view.getTag();
		}
		
		// Both branches set the background and the marker visibility, so a recycled row never
		// keeps an old highlight.
		if (position==index) {
			blurb.layout.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			blurb.view.setVisibility(View.VISIBLE);
		}else {
			blurb.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			blurb.view.setVisibility(View.GONE);
		}
		
		blurb.date.setText(carts.get(position));
		return view;
	}
	
	class Blurb{
		TextView date;
		RelativeLayout layout;
		View view;
	}
}
