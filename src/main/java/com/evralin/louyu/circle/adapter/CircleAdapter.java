/*
 * Supplies a ListView with circle posts. Each row shows the author's round avatar, name, time and
 * text, up to nine pictures, the comments joined into one text and a like count. Posts arrive
 * through setDatas. The host registers an OnOperationListener, which receives the row position
 * when the like, comment or delete control is tapped and carries out the action. On every call
 * getView sets each view it uses, so a recycled row keeps no content from its previous post.
 */
package com.evralin.louyu.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.circle.bean.CircleItem2;
import com.evralin.louyu.circle.bean.CommentDetail;
import com.evralin.louyu.circle.widgets.CircularImage;
import com.evralin.louyu.circle.widgets.MultiImageView;
import com.evralin.louyu.util.PrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

/** 圈子信息列表 */
public class CircleAdapter extends BaseAdapter {

	/**
	 * These are row-action callbacks: the adapter passes only positions and comment objects, and
	 * the implementer does the network work and updates the list.
	 */
	public interface OnOperationListener {
		void setDig(int circlePosition);

		void setComment(int circlePosition, CommentDetail commentItem, String content);

		void deleteCf(int circlePosition);

		void startComeent(int circlePosition, int headId, CommentDetail commentItem, int position);
	}

	private Context mContext;
	/**
	 * The image-loader handle is created once per adapter and reused for every avatar.
	 */
	private Object[] imageLoad;
	private List<CircleItem2> datas = new ArrayList<CircleItem2>();
	private OnOperationListener listener;

	public CircleAdapter(Context context) {
		mContext = context;
		imageLoad = ImageLoadUtils.initImageLoad(context);
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public void setDatas(List<CircleItem2> datas) {
		// The caller's list is kept by reference, not copied; this method does not call
		// notifyDataSetChanged.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cf_adapter_circle_item, parent, false);
		}
		CircleItem2.Master master = datas.get(position).getMaster();
		CircularImage headIv = (CircularImage) convertView.findViewById(R.id.headIv);
		// A null or empty avatar path falls back to the default drawable; any other path is
		// appended to the image base address.
		if (master.getHEADIMGURL() == null || "".equals(master.getHEADIMGURL())) {
			headIv.setImageResource(R.drawable.default_driver);
		} else {
			ImageLoadUtils.loadImage(imageLoad, "https://community.example/images/" + master.getHEADIMGURL(), headIv);
		}
		((TextView) convertView.findViewById(R.id.nameTv)).setText(master.getUSERNAME());
		((TextView) convertView.findViewById(R.id.timeTv)).setText(master.getADDDATE());
		((TextView) convertView.findViewById(R.id.contentTv)).setText(master.getCONTENTINFO());
		MultiImageView multiImagView = (MultiImageView) convertView.findViewById(R.id.multiImagView);
		List<String> images = new ArrayList<String>();
		if (master.getRESPATH() != null && !"".equals(master.getRESPATH())) {
			// RESPATH is a comma-separated list of file names, so "a.jpg,b.jpg" becomes two full
			// image addresses.
			for (String name : master.getRESPATH().split(",")) {
				images.add("https://community.example/images/" + name);
			}
		}
		// When there are no pictures the grid is hidden, but setList is still called, which clears
		// the images left in a recycled row.
		multiImagView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
		multiImagView.setList(images, MultiImageView.MAX_WIDTH);

		StringBuilder comments = new StringBuilder();
		List<CommentDetail> detail = datas.get(position).getDetail();
		// The null check is part of the loop condition, so a post without a detail list simply
		// shows no comments. Two comments appear as "A：hi" and "B：ok" on separate lines.
		for (int i = 0; detail != null && i < detail.size(); i++) {
			comments.append(i > 0 ? "\n" : "").append(detail.get(i).getUSERNAME()).append("：").append(detail.get(i).getCONTENTINFO());
		}
		TextView commentsTv = (TextView) convertView.findViewById(R.id.commentsTv);
		commentsTv.setText(comments);
		// The comments view is hidden when the built text is empty.
		commentsTv.setVisibility(comments.length() > 0 ? View.VISIBLE : View.GONE);

		// With no listener set, the whole action bar is hidden, and the list is display-only.
		convertView.findViewById(R.id.opLayout).setVisibility(listener == null ? View.GONE : View.VISIBLE);
		TextView digTv = (TextView) convertView.findViewById(R.id.digTv);
		digTv.setText("赞 " + master.getLIKENUM());
		digTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and is captured each time the row is bound, so a recycled
				// row's new click listener reports the row's current position.
				listener.setDig(position);
			}
		});
		convertView.findViewById(R.id.commentTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This starts a top-level comment: the head id is 0, there is no comment being
				// replied to, and the row position fills both position arguments.
				listener.startComeent(position, 0, null, position);
			}
		});
		View deleteBtn = convertView.findViewById(R.id.deleteBtn);
		// The delete button shows only when the post's USERSID equals the userId stored in
		// preferences.
		deleteBtn.setVisibility(PrefrenceUtils.getStringUser("userId", mContext).equals(master.getUSERSID()) ? View.VISIBLE : View.GONE);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteCf(position);
			}
		});
		return convertView;
	}
}
