/*
 * Shows a list of RsContact.Contact entries as one-line text rows in a list view, one row per
 * element of the list given to the constructor. Each row's child view is looked up once and kept
 * in a ViewHolder, and its text is rebuilt from its contact on every getView call.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsContact;

import java.util.List;

@SuppressWarnings("unused")
public class ContactPropertyAdapter extends BaseAdapter{
	/**
	 * Stored as given and read directly by getCount and getView, so it must not be null.
	 */
	private List<RsContact.Contact> list;
	private LayoutInflater inflater;
	public ContactPropertyAdapter(Context context, List<RsContact.Contact> list) {
		this.list=list;
		inflater=LayoutInflater.from(context);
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
		View view;
		ViewHolder holder;
		// Only a newly inflated row looks up its TextView; a recycled row reuses the ViewHolder stored
		// in its tag.
		if (convertView == null) {
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.housing_item, null);
			holder.title=(TextView)view.findViewById(R.id.title);
			//添加到标签set进去
			view.setTag(holder);
		}else {
			view=convertView;
			//获取存入的tag
			holder=(ViewHolder)view.getTag();
		}
		final RsContact.Contact contact = list.get(position);
		// Joins department and phone with a full-width colon; for example, department "Security"
		// and phone "101" give "Security：101".
		holder.title.setText(contact.getDEPARTMENT()+"：" +contact.getTEL());
		return view;
	}
	
	class ViewHolder{
		TextView title;
	}
}
