/*
 * Lists a GuestPassFragment's guest passes, each row showing the password, phone and end date with
 * cancel and share buttons. Cancel passes the pass's RID to the fragment's delete method. Share
 * builds a plain text ACTION_SEND carrying the password and starts it through a chooser from the
 * fragment. Rows are recycled through a tagged ViewHolder, so the texts and both listeners are set
 * again on every bind.
 */
package com.evralin.louyu.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.fragment.GuestPassFragment;
import com.evralin.louyu.vo.RsGuestPass;

import java.util.List;

public class GuestPassListAdapter extends BaseAdapter {
	
	private GuestPassFragment mContext;
	private Intent intent;
	private List<RsGuestPass.GuestPass> list;
	private LayoutInflater inflater;
	
	public GuestPassListAdapter(GuestPassFragment mContext,Intent intent,List<RsGuestPass.GuestPass> list) {
		super();
		this.mContext = mContext;
		this.intent = intent;
		this.list = list;
		inflater = LayoutInflater.from(mContext.getActivity());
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		// Captured by the click listeners below, so each acts on the pass shown at this position
		// when the row was bound.
		final RsGuestPass.GuestPass  infoVO = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.guestpass_item, null);
			holder.title=(TextView) view.findViewById(R.id.title);
			holder.date=(TextView) view.findViewById(R.id.date);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.share=(TextView) view.findViewById(R.id.share);
			holder.tv_img=(ImageView) view.findViewById(R.id.tv_img);
			holder.cancel=(TextView) view.findViewById(R.id.cancel);
			holder.bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText("访客密码："+list.get(position).getPASSWORD());
		holder.name.setText("访客电话："+list.get(position).getPHONE());
		holder.date.setText("有效时间："+list.get(position).getENDDATE());
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.delete(infoVO.getRID());
			}
		});
		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "访客通行");  
				// Only the password goes into the shared text; the phone and end date stay on
				// screen.
				intent.putExtra(Intent.EXTRA_TEXT,"访客密码："+infoVO.getPASSWORD());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Wrapping in a chooser asks the user to pick the target app each time instead of
				// using a default.
				mContext.startActivity(Intent.createChooser(intent, "分享"));  
			}
		});
		return view;
	}
	
	/**
	 * Child views are cached on the row's tag so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView title;
		TextView date;
		TextView name;
		ImageView tv_img;
		TextView cancel;
		TextView share;
		LinearLayout bottom_layout;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

}
