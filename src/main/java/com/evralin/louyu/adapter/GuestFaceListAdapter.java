/*
 * Shows a GuestFaceFragment's guest pass face records as rows with an end time and a remote image,
 * and wires each row's cancel and share buttons. Cancel hands the record's RID to the fragment's
 * delete method. Share sends the end time as plain text through a system chooser started from the
 * fragment. Images go through ImageLoadUtils, whose setup object is created once in the
 * constructor and reused for every row.
 */
package com.evralin.louyu.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.fragment.GuestFaceFragment;
import com.evralin.louyu.vo.RsGuestPassFace;

import java.util.List;

public class GuestFaceListAdapter extends BaseAdapter {
	
	private GuestFaceFragment mContext;
	private Intent intent;
	private List<RsGuestPassFace.GuestPassFace> list;
	private LayoutInflater inflater;
	/**
	 * Handle returned by ImageLoadUtils.initImageLoad and passed back on each loadImage call.
	 */
	private Object[] imageLoadObj;

	public GuestFaceListAdapter(GuestFaceFragment mContext,Intent intent,List<RsGuestPassFace.GuestPassFace> list) {
		super();
		this.mContext = mContext;
		this.intent = intent;
		this.list = list;
		inflater = LayoutInflater.from(mContext.getActivity());
		//初始化图片加载资源
		imageLoadObj = ImageLoadUtils.initImageLoad(mContext.getActivity());
	}
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to notify for the
	 * rows to redraw.
	 */
	public void setList(List<RsGuestPassFace.GuestPassFace> list) {
		this.list = list;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		// A row is built only when the list holds entries; otherwise null is returned.
		if(null!=list&&list.size()!=0){
			ViewHolder holder = null;
			final RsGuestPassFace.GuestPassFace  infoVO = list.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.guestpass_face_item, null);
				holder.title=(TextView) view.findViewById(R.id.title);
				holder.date=(TextView) view.findViewById(R.id.date);
				holder.name=(TextView) view.findViewById(R.id.name);
				holder.time=(TextView) view.findViewById(R.id.time);
				holder.share=(TextView) view.findViewById(R.id.share);
				holder.tv_img=(ImageView) view.findViewById(R.id.tv_img);
				holder.cancel=(TextView) view.findViewById(R.id.cancel);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.date.setText("有效时间："+list.get(position).getENDTIME());
			// The image address is the fixed base followed by the record's IMGPATH.
			ImageLoadUtils.loadImage(imageLoadObj, "https://cdn.example/"+list.get(position).getIMGPATH(), holder.tv_img);
			// Listeners are set on every bind because a recycled row now belongs to a different
			// record; each one captures infoVO, the record for this position.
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
					intent.putExtra(Intent.EXTRA_TEXT, "有效时间："+infoVO.getENDTIME());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(Intent.createChooser(intent, "分享"));  
				}
			});
			return view;
		}else
		return null;
		
	}
	
	class ViewHolder {
		TextView title;
		TextView date;
		TextView name;
		TextView time;
		ImageView tv_img;
		TextView cancel;
		TextView share;
	}
}
