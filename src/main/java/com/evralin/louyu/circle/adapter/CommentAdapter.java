/*
 * Lists comments using the platform two-line item layout. The first line joins the commenter's
 * name and the comment text, and the second line shows the date. The list is held by reference,
 * and a null list counts as empty.
 */
package com.evralin.louyu.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.circle.bean.CommentDetail;

import java.util.List;

/** 评论列表 */
public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentDetail> datas;

	public CommentAdapter(Context context, List<CommentDetail> datas) {
		mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so a post with no comments shows an empty list instead
		// of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// android.R.layout.simple_list_item_2 provides the text1 and text2 views, so no app
			// layout is needed.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		CommentDetail comment = datas.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.getUSERNAME() + "：" + comment.getCONTENTINFO());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getADDDATE());
		return convertView;
	}
}
