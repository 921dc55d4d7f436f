/*
 * Lists the notices matching the community, block and cell ids saved in preferences. onCreate
 * signs one GET with the community id and a timestamp. OnResponse turns the reply's Msg items into
 * title, date and content rows for a SimpleAdapter. The list is loaded once per creation, with no
 * refresh.
 */
package com.evralin.louyu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.Msg;
import com.evralin.louyu.vo.RsMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告：本小区、本栋、本单元的通知，新的在前
 */
public class NoticeList extends MBaseActivity implements HttpListener {

	private ListView message_listView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The community id serves as both a query parameter and the signature input, so it is read
		// once into a local.
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", this);
		String ts = System.currentTimeMillis() + "";
		new C2BHttpRequest(this, this).getHttpResponse("https://community.example/ylin/appcity/getNotice.do?COMMUNITYID="
				+ COMMUNITYID + "&BLOCKID=" + PrefrenceUtils.getStringUser("BLOCKID", this) + "&CELLID="
				+ PrefrenceUtils.getStringUser("CELLID", this) + "&FKEY=" + C2BHttpRequest.getKey(COMMUNITYID, ts)
				+ "&TIMESTAMP=" + ts, 1);
	}

	@Override
	public void OnResponse(String result, int requestType) {
		// A null body skips parsing and is handled like an empty reply.
		RsMsg rsMsg = result == null ? null : DataPaser.json2Bean(result, RsMsg.class);
		// A parse failure, a non-101 code and an empty list all end in the same toast, and the
		// list stays empty. Short-circuiting means getData() is called only on a 101 reply.
		if (rsMsg == null || !"101".equals(rsMsg.getCode()) || rsMsg.getData().size() == 0) {
			ToastUtil.showMessage1(this, "当前没有消息数据！", 300);
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Msg msg : rsMsg.getData()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", msg.getNOTICETITLE());
			row.put("date", msg.getCREDATE());
			row.put("content", msg.getNOTICECONTENT());
			rows.add(row);
		}
		// Keys in the from array map by position onto the view ids, so "date" fills R.id.date in
		// feed_back_item.
		message_listView1.setAdapter(new SimpleAdapter(this, rows, R.layout.feed_back_item, new String[] { "title",
				"date", "content" }, new int[] { R.id.title, R.id.date, R.id.content }));
	}
}
