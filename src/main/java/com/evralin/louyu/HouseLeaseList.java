/*
 * Shows a filterable list of lease listings for the user's community and opens a detail screen for
 * a tapped one. Filter state lives in four string fields that initData puts into the query URL.
 * onResume and requestServer both end in initData, and the reply arrives in OnResponse, which
 * fills or creates the adapter. refreshSelection updates the three header tabs and the summary bar
 * of chosen labels. It also keeps the popup indices that onClick passes back when reopening the
 * price and room popups. The data list is shared by OnResponse, requestServer and the item click
 * handler.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.adapter.HouseLeaseAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.popuwindow.LeasePricePopuWindow;
import com.evralin.louyu.popuwindow.LeaseTingPopuWindow;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.HouseLease;
import com.evralin.louyu.vo.RsHouseLease;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HouseLeaseList extends MBaseActivity implements View.OnClickListener, HttpListener {
	
	private HouseLeaseList mContext;
	private ListView message_listView1;
	private TextView default_txt,price_txt,ting_txt,select_txt;
	private ImageView default_img,price_img,ting_img;
	private LinearLayout layout,select_layout;
	private RelativeLayout default_layout,linlayout_price,linlayout_ting;
	
	private HouseLeaseAdapter myadapter;
	
	private C2BHttpRequest c2BHttpRequest;
	
	/**
	 * Filter values sent as query parameters; an empty string leaves that parameter blank in the
	 * URL. requestServer writes them and initData reads them.
	 */
	private String COMPANYID="";
	private String PRICE_STR="";
	private String PRICE_END="";
	private String ROOM="";
	/**
	 * Last chosen option index for the price and room popups. It is passed back to them so they
	 * reopen on that option, and refreshSelection keeps it current.
	 */
	private int index_price=0;
	private int index_ting=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_lease_layout);
		mContext=this;
		initView();
		c2BHttpRequest=new C2BHttpRequest(this, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume fetches the list again whenever this screen returns to the
		// foreground, for example after the add-listing screen closes.
		initData();
	}
	
	private void initData(){
		// The same timestamp string goes into both the key computation and the query, so the two
		// stay paired.
		String TIMESTAMP=System.currentTimeMillis()+"";
		String COMMUNITYID=PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String FKEY=C2BHttpRequest.getKey(COMMUNITYID,TIMESTAMP);
		String url="https://community.example/ylin/appcity/getAllLeaseHouse.do?COMPANYID="+COMPANYID+"&COMMUNITYID="+COMMUNITYID+"&PRICE_STR="+PRICE_STR+"&PRICE_END="+PRICE_END+"&ROOM="+ROOM+"&FKEY="+FKEY+"&TIMESTAMP="+TIMESTAMP;
		// Request code 1 is handed back to OnResponse, which does not look at it.
		c2BHttpRequest.getHttpResponse(url, 1);
	}
	
	RsHouseLease rsHouseLease;
	List<HouseLease> data;
	
	//刷新服务
	public void requestServer(int type,int index,String content,int index_ting){
		// Clears the shown list first so old rows vanish while the new request runs; data is the
		// list object the adapter last received. Then one filter is rewritten by type (0 sets
		// COMPANYID, 1 the price range, 2 ROOM), and the list is fetched again with all current
		// filters.
		if (data!=null) {
			data.clear();
			myadapter.setList(data);
		}
		switch (type) {
		case 0:
			if (index==0) {
				COMPANYID="";
			}else{
				COMPANYID=index+"";
			}
			break;
		case 1:
			if (content.equals("不限")) {
				PRICE_STR="";
				PRICE_END="";
			}else if(content.equals("600元以下")){
				PRICE_STR="0";
				PRICE_END="600";
			}else if(content.equals("8000元以上")){
				PRICE_STR="8000";
				PRICE_END="99999999";
			}else{
				// Labels other than the three fixed ones must read low-high followed by 元, e.g.
				// "1000-1500元" gives PRICE_STR "1000" and PRICE_END "1500"; the label must contain
				// both "-" and "元" for these substrings.
				PRICE_STR=content.substring(0, content.indexOf("-"));
				PRICE_END=content.substring(content.indexOf("-")+1, content.indexOf("元"));
			}
			break;
		case 2:
			// This index_ting is the parameter, not the field; indexes 1 to 5 map to the letters B
			// to F, and any other index leaves ROOM as it was.
			switch (index_ting) {
			case 0:
				ROOM="";
				break;
			case 1:
				ROOM="B";
				break;
			case 2:
				ROOM="C";
				break;
			case 3:
				ROOM="D";
				break;
			case 4:
				ROOM="E";
				break;
			case 5:
				ROOM="F";
				break;
			default:
				break;
			}
		default:
			break;
		}
		
		initData();
	}
	
	private void initView(){
		layout = (LinearLayout) findViewById(R.id.layout);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		select_txt = (TextView) findViewById(R.id.select_txt);
		
		default_layout= (RelativeLayout) findViewById(R.id.default_layout);
		default_txt = (TextView) findViewById(R.id.default_txt);
		default_img = (ImageView) findViewById(R.id.default_img);
		default_layout.setOnClickListener(this);
		
		linlayout_price=(RelativeLayout) findViewById(R.id.linlayout_price);
		price_txt = (TextView) findViewById(R.id.price_txt);
		price_img = (ImageView) findViewById(R.id.price_img);
		linlayout_price.setOnClickListener(this);
		
		linlayout_ting=(RelativeLayout) findViewById(R.id.linlayout_ting);
		ting_txt = (TextView) findViewById(R.id.ting_txt);
		ting_img = (ImageView) findViewById(R.id.ting_img);
		linlayout_ting.setOnClickListener(this);
		message_listView1=(ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.regis_back).setOnClickListener(this);
		
		findViewById(R.id.add_maintain).setOnClickListener(this);
		
		// The item click handler reads from data, so positions match the list last passed to the
		// adapter.
		message_listView1.setOnItemClickListener(new myOnitemClick());
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_maintain://发布房源
			openActivity(HouseLeaseAddActivity.class);
			break;
		case R.id.linlayout_price://租金
			// The popup gets this activity, the anchor layout and the last chosen index; the price
			// tab is then highlighted with the theme color and the single arrow while the other
			// tabs reset.
			new LeasePricePopuWindow(this,layout, index_price);
			clickLayout(R.color.text_color, R.color.theme_color, R.color.text_color,R.drawable.shangxia_m_test, R.drawable.shang_m_test, R.drawable.shangxia_m_test);
			break;
		case R.id.linlayout_ting://户型
			new LeaseTingPopuWindow(this,layout,index_ting);
			clickLayout(R.color.text_color, R.color.text_color, R.color.theme_color,R.drawable.shangxia_m_test, R.drawable.shangxia_m_test, R.drawable.shang_m_test);
			break;
			
		case R.id.regis_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes one text color and one arrow drawable per tab, in the order default, price, room;
	 * callers give the active tab the theme color and shang_m_test, and the rest text_color with
	 * shangxia_m_test.
	 */
	private void clickLayout(int defaultColor,int priceColor,int roomColor,int defaultArrow,int priceArrow,int roomArrow){
		default_txt.setTextColor(getResources().getColor(defaultColor));
		price_txt.setTextColor(getResources().getColor(priceColor));
		ting_txt.setTextColor(getResources().getColor(roomColor));
		
		default_img.setBackground(getResources().getDrawable(defaultArrow));
		price_img.setBackground(getResources().getDrawable(priceArrow));
		ting_img.setBackground(getResources().getDrawable(roomArrow));
	}
	
	@Override
	public void OnResponse(String json, int requestCode) {
		// A null body is ignored, leaving the list as it is.
		if (json != null) {
			rsHouseLease=DataPaser.json2Bean(json,
					RsHouseLease.class);
			// Only result code "101" counts as success; an empty result shows a toast and leaves
			// data unchanged, so after requestServer has cleared it the list stays empty.
			if (rsHouseLease!=null&&"101".equals(rsHouseLease.getCode()))
			{
				if (rsHouseLease.getData().size()==0) {
					ToastUtil.showMessage1(HouseLeaseList.this, "当前没有消息数据！", 300);
				}else{
					data = rsHouseLease.getData();
					// The adapter is created on the first non-empty result and reused after that.
					if (myadapter!=null) {
						myadapter.setList(data);
					}else{
						myadapter = new HouseLeaseAdapter(this,data);
						message_listView1.setAdapter(myadapter);
					}
				}
			}
		}
	}

	public class myOnitemClick implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, HouseLease_detail.class); 
			intent.putExtra("msg", data.get(position));
			startActivity(intent); 
		}
	}
	
	String selectStr="";
	 Map<Integer,String> selects=new HashMap<Integer,String>();
	
	public void refreshSelection(int type,String label,int index){
		// Every selection resets all three tabs to the idle color and arrow, undoing the highlight
		// set in onClick when the popup opened.
		clickLayout(R.color.text_color, R.color.text_color, R.color.text_color,R.drawable.shangxia_m_test, R.drawable.shangxia_m_test, R.drawable.shangxia_m_test);
		selectStr="";
		// selects keeps one label per type, so a later choice for the same tab replaces the
		// earlier one in the summary.
		selects.put(type, label);
		switch (type) {
		case 0:
			default_txt.setText(label);
			// Index 0 is the first option, so the tab shows its default title instead of the
			// label.
			if (index==0) {
				default_txt.setText("区域");
			}
			break;
		case 1:
			price_txt.setText(label);
			if (index==0) {
				price_txt.setText("租金");
			}
			index_price=index;
			break;
		case 2:
			ting_txt.setText(label);
			if (index==0) {
				ting_txt.setText("厅室");
			}
			index_ting=index;
			break;
		default:
			break;
		}
		// The summary joins every stored label except "不限", each followed by a space; e.g. {1:
		// "1000-1500元", 2: "不限"} gives "1000-1500元 " and shows the bar, while labels that are all
		// "不限" hide it.
		for (int i:selects.keySet()) {
            String value=selects.get(i);
            if (!value.equals("不限")) {
            	selectStr+=value+" ";
			}
        }
		if (selectStr.length()>0) {
			select_layout.setVisibility(View.VISIBLE);
			select_txt.setText(selectStr);
		}else{
			select_layout.setVisibility(View.GONE);
		}
	}

	public void refreshData(String data, int type) {
		
	}
}
