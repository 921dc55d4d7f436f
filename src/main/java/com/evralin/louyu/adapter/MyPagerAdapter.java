/*
 * Shows one page per door key with its lock name and whether the device is online, and reports the
 * tapped page's position through MyPagerAdapterListener.
 */
package com.evralin.louyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralin.louyu.vo.RsUsersKeysListResultVO;

import java.util.List;

/** 解锁页的钥匙，一把一页，点一下开门 */
public class MyPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<RsUsersKeysListResultVO.UsersKeys> data;
	private MyPagerAdapterListener listener;

	public interface MyPagerAdapterListener {
		void getChoice(int position);
	}

	public MyPagerAdapter(Context context, List<RsUsersKeysListResultVO.UsersKeys> data) {
		this.mContext = context;
		this.data = data;
	}

	public void setListener(MyPagerAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RsUsersKeysListResultVO.UsersKeys key = data.get(position);
		TextView view = new TextView(mContext);
		// GAP "T" counts as online; any other value, null included, shows the offline text and
		// color.
		boolean online = "T".equals(key.getGAP());
		view.setText(key.getLOCKNAME() + "\n" + (online ? "点击开门" : "设备不在线"));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		view.setTextColor(0xffffffff);
		view.setBackgroundColor(online ? 0xff2e7d32 : 0xff9e9e9e);
		// The tap is passed on for offline keys too; the listener decides what to do with it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.getChoice(position);
			}
		});
		container.addView(view);
		// Returns the view itself as the page key, which isViewFromObject compares by identity and
		// destroyItem removes.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
