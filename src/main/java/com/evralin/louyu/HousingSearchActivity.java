/*
 * Verifies the user's house by walking down from community to block, cell and unit. A name search
 * (request 1) fills the list with communities. Tapping an entry at level L stores it in
 * picked[L-1], clears the deeper picks and requests the next level with request code L+1. That
 * reply sets level to the same code and refills the list. Submit needs a unit and an identity,
 * then posts the four picked ids with request code 5; a "101" reply closes the screen.
 */
package com.evralin.louyu;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsSearchHousing;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证房屋：搜索小区，再逐级选楼栋、单元、房号和身份
 */
public class HousingSearchActivity extends BaseActivity implements HttpListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Indexed by level - 1: a pick at level 1 loads the blocks of that community, level 2 loads
	 * cells, and level 3 loads units.
	 */
	private static final String[] LEVEL_URL = { "appcity/getBlock.do?COMMUNITYID=",
			"appcity/getCell.do?BLOCKID=", "appcity/getUnit.do?CELLID=" };
	private C2BHttpRequest c2BHttpRequest;
	private ListView listView;
	private TextView choice;
	private List<RsSearchHousing.Place> places;
	/** 列表当前显示的级别：1小区 2楼栋 3单元 4房号 */
	private int level;
	/**
	 * The picked community, block, cell and unit, at indexes 0 to 3.
	 */
	private RsSearchHousing.Place[] picked = new RsSearchHousing.Place[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.housing_search);
		c2BHttpRequest = new C2BHttpRequest(this, this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		choice = (TextView) findViewById(R.id.choice);
		findViewById(R.id.regis_back).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One timestamp per click, shared by the FKEY and TIMESTAMP of whichever request is sent.
		String timestamp = System.currentTimeMillis() + "";
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		case R.id.search_btn:
			String name = ((EditText) findViewById(R.id.search_text)).getText().toString().trim();
			// The key here is derived from the typed name rather than from the user id.
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/searchCommunity?COMMUNITYNAME="
					+ Uri.encode(name) + "&FKEY=" + C2BHttpRequest.getKey(name, timestamp) + "&TIMESTAMP=" + timestamp, 1);
			break;
		case R.id.submit:
			int typeId = ((RadioGroup) findViewById(R.id.usertype)).getCheckedRadioButtonId();
			// picked[3] is set only after the three slots above it, and any higher-level pick
			// clears it, so the three ids read below are also set.
			if (picked[3] == null) {
				ToastUtil.showMessage(this, "请选择房屋");
				return;
			}
			if (typeId == -1) {
				ToastUtil.showMessage(this, "请选择身份");
				return;
			}
			String userId = PrefrenceUtils.getStringUser("userId", this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("FKEY", C2BHttpRequest.getKey(userId, timestamp));
			params.addBodyParameter("TIMESTAMP", timestamp);
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("MOBILE", PrefrenceUtils.getStringUser("MOBILE", this));
			params.addBodyParameter("COMMUNITYID", picked[0].getRID());
			params.addBodyParameter("BLOCKID", picked[1].getRID());
			params.addBodyParameter("CELLID", picked[2].getRID());
			params.addBodyParameter("UNITID", picked[3].getRID());
			// The checked button maps to O or F; any other checked button falls back to R.
			params.addBodyParameter("USERTYPE", typeId == R.id.type_o ? "O" : typeId == R.id.type_f ? "F" : "R");
			c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcity/authentication.do", params, 5);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// level is still the level of the list on screen, so position indexes the places from the
		// latest reply.
		picked[level - 1] = places.get(position);
		String path = "";
		// Walks all four slots, clearing those at or below the current level and joining the names
		// above. For example, at level 2 the path is the community name followed by the block
		// name.
		for (int i = 0; i < 4; i++) {
			if (i >= level) {
				picked[i] = null;
			} else {
				path += name(i + 1, picked[i]);
			}
		}
		choice.setText(path);
		// A unit pick (level 4) ends the walk, and no further request is sent.
		if (level < 4) {
			String timestamp = System.currentTimeMillis() + "";
			String rid = picked[level - 1].getRID();
			// Keyed on the picked RID; the request code of the reply is the next level.
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/" + LEVEL_URL[level - 1] + rid
					+ "&FKEY=" + C2BHttpRequest.getKey(rid, timestamp) + "&TIMESTAMP=" + timestamp, level + 1);
		}
	}

	/**
	 * Names a place by the field that fits its level; level 4, or any other value, gives the unit
	 * number with "室" appended.
	 */
	private String name(int level, RsSearchHousing.Place place) {
		switch (level) {
		case 1:
			return place.getCOMMUNITYNAME();
		case 2:
			return place.getBLOCKNAME();
		case 3:
			return place.getCELLNAME();
		default:
			return place.getUNITNO() + "室";
		}
	}

	@Override
	public void OnResponse(String result, int id) {
		// A null result is dropped without a message.
		if (result == null) {
			return;
		}
		if (id == 5) {
			BaseModel model = DataPaser.json2Bean(result, BaseModel.class);
			if (model != null) {
				ToastUtil.showMessage(this, model.getMsg());
				if ("101".equals(model.getCode())) {
					finish();
				}
			}
			return;
		}
		RsSearchHousing rs = DataPaser.json2Bean(result, RsSearchHousing.class);
		if (rs == null) {
			return;
		}
		// A failed lookup keeps the previous list and level.
		if (!"101".equals(rs.getCode())) {
			ToastUtil.showMessage(this, rs.getMsg());
			return;
		}
		// The request code doubles as the level of the list it fills.
		level = id;
		places = rs.getData();
		List<String> names = new ArrayList<String>();
		for (RsSearchHousing.Place place : places) {
			names.add(name(level, place));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
