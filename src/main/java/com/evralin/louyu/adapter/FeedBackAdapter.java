/*
 * Shows feedback entries as rows with memo text, creation date, type and status, taken from a list
 * of RsFeedBackVO.FeedBackVO and drawn through a recycled ViewHolder.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsFeedBackVO;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

	/**
	 * Stored as given; it must be non-null, since getCount and getView read it directly.
	 */
	private List<RsFeedBackVO.FeedBackVO> list;
	private LayoutInflater inflater;
	private Context mContext;
	
	public FeedBackAdapter(Context context,List<RsFeedBackVO.FeedBackVO> lis) {
		mContext=context;
		list=lis;
		inflater=LayoutInflater.from(mContext);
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
		View view;
		ViewHolder holder;
		// Fetched before the view is inflated or reused, so an out-of-range position throws before
		// any view work.
		final RsFeedBackVO.FeedBackVO feedBackVO=list.get(position);
		
		if (convertView==null) {
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.feed_back_item, null);
			holder.title=(TextView)view.findViewById(R.id.title);
			holder.date=(TextView)view.findViewById(R.id.date);
			holder.content=(TextView)view.findViewById(R.id.content);
			holder.state=(TextView)view.findViewById(R.id.state);
			holder.type=(TextView)view.findViewById(R.id.type);
			view.setTag(holder);
		}else {
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		
		holder.title.setText(feedBackVO.getMEMO());
		holder.date.setText(feedBackVO.getCREDATE());
		// Wraps the type description in full-width parentheses, so "Repair" becomes "（Repair）";
		// the status description is shown as is.
		holder.type.setText("（"+feedBackVO.getTYPE_DSC()+"）");
		holder.state.setText(feedBackVO.getSTATUS_DSC());
		return view;
	}
	
	class ViewHolder{
		TextView title,date,content,state,type;
	}

}
