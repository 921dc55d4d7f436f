/*
 * Adapts a list of user door keys into tiles showing the lock name and an online or offline label
 * with a matching background. Clicking a tile reports its position to the single
 * HorizontalScrollViewAdapterListener registered through setListener. That listener must be set
 * before any tile is clicked, because onClick calls it without checking for null. Tiles are
 * recycled through a tagged ViewHolder.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.vo.RsUsersKeysListResultVO;

import java.util.List;

/**
 * 开门钥匙列表的适配器
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private Context context;

	private List<RsUsersKeysListResultVO.UsersKeys> list;

	public HorizontalScrollViewAdapter(Context context, List<RsUsersKeysListResultVO.UsersKeys> list) {
		this.context = context;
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
	
	/**
	 * Text and background are set only when the key is present, so a recycled row with a null key
	 * keeps the previous row's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.opendoor_view, null);

			viewHolder.rLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlayout);
			viewHolder.unlock_key = (TextView) convertView
					.findViewById(R.id.unlock_key);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding and the click listener happen only when the list holds entries.
		if (list != null && list.size() != 0) {
			RsUsersKeysListResultVO.UsersKeys key = list.get(position);
			if (key != null && !"".equals(key)) {
				// 设置文本
				viewHolder.unlock_key.setText(list.get(position).getLOCKNAME());
				// 设置状态
				// "T" means online. Any other value, or none, shows offline with the plain
				// background.
				if ("T".equals(key.getGAP())) {
					viewHolder.state.setText("在线");
					viewHolder.layout.setBackgroundResource(R.drawable.shape_opendoor_bottombackgroundchecked);
				} else {
					viewHolder.state.setText("不在线");
					viewHolder.layout.setBackgroundResource(R.drawable.shape_opendoor_bottombackground);
				}
			}
			// Set even when the key is null, so such a tile still reports its position; a new
			// MyListener per bind keeps the position right after the tile is recycled.
			viewHolder.rLayout.setOnClickListener(new MyListener(position));
		}
		return convertView;
	}

	/**
	 * Holds the tile's position and forwards it when the tile's root layout is clicked; clicks on
	 * any other view are ignored.
	 */
	private class MyListener implements View.OnClickListener {
		private int position;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlayout:
				listener.getChoice(position);
				break;
			}
		}
	}

	/**
	 * Single receiver of tile clicks; setting a new one replaces the old.
	 */
	private HorizontalScrollViewAdapterListener listener;

	public void setListener(HorizontalScrollViewAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * 开门钥匙点击的监听器
	 */
	public interface HorizontalScrollViewAdapterListener {
		void getChoice(int position);
	}

	private class ViewHolder {
		private RelativeLayout rLayout;
		private TextView unlock_key;
		private TextView state;
		private LinearLayout layout;
	}
}
