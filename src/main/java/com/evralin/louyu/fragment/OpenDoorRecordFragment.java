/*
 * Shows the user's door-opening records in a pull-to-refresh list, fetched page by page. onRefresh
 * resets the start index and onLoadMore continues from it; both go through initData, which sends
 * the user and community ids from preferences with paging and a signed key. OnResponse appends
 * each page to records, moves STARTINDX on by the rows received and keeps load-more on only while
 * full pages arrive. The list reloads from the start on creation and whenever the fragment is
 * shown again.
 */
package com.evralin.louyu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.xlistview.XListView;
import com.evralin.louyu.vo.RsAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门记录
 */
public class OpenDoorRecordFragment extends Fragment implements HttpListener, XListView.IXListViewListener {

	private static final int PAGESIZE = 20;
	private XListView message_listView1;
	private C2BHttpRequest c2BHttpRequest;
	private List<String> records = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Offset of the next page; it equals the number of records already loaded.
	 */
	private int STARTINDX = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.open_door_record_fragment, container, false);
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
		message_listView1 = (XListView) mView.findViewById(R.id.message_listView1);
		message_listView1.setXListViewListener(this);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, records);
		message_listView1.setAdapter(adapter);
		onRefresh();
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onRefresh();
		}
	}

	private void initData() {
		String userId = PrefrenceUtils.getStringUser("userId", getActivity());
		String timestamp = System.currentTimeMillis() + "";
		// FKEY comes from C2BHttpRequest.getKey with the user id and this request's timestamp; the
		// current STARTINDX also goes in as the second argument.
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/findAccessByPage.do?USERID=" + userId
				+ "&COMMUNITYID=" + PrefrenceUtils.getStringUser("COMMUNITYID", getActivity())
				+ "&STARTINDX=" + STARTINDX + "&PAGESIZE=" + PAGESIZE
				+ "&FKEY=" + C2BHttpRequest.getKey(userId, timestamp) + "&TIMESTAMP=" + timestamp, STARTINDX);
	}

	@Override
	public void onRefresh() {
		STARTINDX = 0;
		initData();
	}

	@Override
	public void onLoadMore() {
		initData();
	}

	@Override
	public void OnResponse(String result, int start) {
		message_listView1.stopRefresh();
		message_listView1.stopLoadMore();
		RsAccess access = DataPaser.json2Bean(result, RsAccess.class);
		// A reply whose start no longer equals STARTINDX answers an older request, for example a
		// load-more overtaken by a refresh, and is dropped.
		if (access == null || start != STARTINDX) {
			return;
		}
		if (start == 0) {
			records.clear();
		}
		if ("101".equals(access.getCode())) {
			for (RsAccess.Access a : access.getData()) {
				records.add(a.getLOCKNAME() + "\n" + a.getOPENTYPE() + "  " + a.getOPENTIME());
			}
			// Example: a first page of 20 moves STARTINDX to 20 and keeps load-more on; a next
			// page of 7 moves it to 27 and turns load-more off.
			STARTINDX += access.getData().size();
			message_listView1.setPullLoadEnable(access.getData().size() == PAGESIZE);
		} else {
			message_listView1.setPullLoadEnable(false);
			ToastUtil.showMessage(getActivity(), start == 0 ? "当前没有开门记录" : "没有更多信息了");
		}
		adapter.notifyDataSetChanged();
	}
}
