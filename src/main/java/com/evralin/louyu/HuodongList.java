/*
 * Lists community activities for the stored community. onCreate sets up an adapter over data and
 * requests the list once. A "101" reply appends its items and refreshes the list, while any other
 * code shows the server message. Items are parsed into the nested RsHuodong and Huodong classes.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区活动
 */
public class HuodongList extends BaseActivity implements HttpListener {

	private C2BHttpRequest c2BHttpRequest;
	/**
	 * Only ever appended to; the adapter reads this list directly, so both share one list.
	 */
	private List<Huodong> data = new ArrayList<Huodong>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_huodong);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Uses the platform's two-line row, with the title on top and the start date
					// and address below.
					convertView = LayoutInflater.from(HuodongList.this).inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				Huodong item = data.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(item.TITLE);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(item.STARTDATE + "  " + item.ADDRESS);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.lv_huodong)).setAdapter(adapter);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
		String timestamp = System.currentTimeMillis() + "";
		// FKEY is derived from the community id and the same timestamp that is sent as TIMESTAMP.
		c2BHttpRequest.getHttpResponse(Http.GETACTIVTY + "COMMUNITYID=" + COMMUNITYID + "&FKEY="
				+ C2BHttpRequest.getKey(COMMUNITYID, timestamp) + "&TIMESTAMP=" + timestamp, 1);
	}

	@Override
	public void OnResponse(String back, int requestId) {
		RsHuodong result = DataPaser.json2Bean(back, RsHuodong.class);
		// An unparsable reply leaves the list empty, with no message.
		if (result == null) {
			return;
		}
		if ("101".equals(result.getCode())) {
			data.addAll(result.getData());
			adapter.notifyDataSetChanged();
		} else {
			ToastUtil.showMessage(this, result.getMsg());
		}
	}

	/**
	 * Reply shape for this screen: the BaseModel fields plus a data list. Nothing in this class
	 * sets data; it is filled when DataPaser builds the object.
	 */
	public static class RsHuodong extends BaseModel {
		private List<Huodong> data;

		public List<Huodong> getData() {
			return data;
		}
	}

	/**
	 * Holds one activity. The adapter reads its three private fields directly, which Java allows
	 * from the enclosing HuodongList.
	 */
	public static class Huodong {
		private String TITLE;
		private String STARTDATE;
		private String ADDRESS;
	}
}
