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

/**
 * Shows feedback entries: the memo as title, the creation date, the state text and the type text.
 */
public class FeedBackAdapter extends BaseAdapter {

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
		Blurb mBlurb;
		// The item is read before the holder branch, so a position out of range throws before any
		// view is inflated.
		final RsFeedBackVO.FeedBackVO feedBackVO=list.get(position);
		
		if (convertView==null) {
			mBlurb=new Blurb();
			view=inflater.inflate(R.layout.feed_back_item, null);
			mBlurb.title=(TextView)view.findViewById(R.id.title);
			mBlurb.date=(TextView)view.findViewById(R.id.date);
			mBlurb.content=(TextView)view.findViewById(R.id.content);
			mBlurb.state=(TextView)view.findViewById(R.id.state);
			mBlurb.type=(TextView)view.findViewById(R.id.type);
			view.setTag(mBlurb);
		}else {
			view=convertView;
			mBlurb=(Blurb)view.getTag();
		}
		
		mBlurb.title.setText(feedBackVO.getMEMO());
		mBlurb.date.setText(feedBackVO.getCREDATE());
		// The type is wrapped in full-width parentheses, e.g. type text X shows as "（X）".
		mBlurb.type.setText("（"+feedBackVO.getTYPE_DSC()+"）");
		mBlurb.state.setText(feedBackVO.getSTATUS_DSC());
		return view;
	}
	
	class Blurb{
		TextView title,date,content,state,type;
	}

}
