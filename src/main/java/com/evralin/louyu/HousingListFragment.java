/*
 * Lists the signed-in user's housing units in a pull-to-refresh ListView, lets a tap make one the
 * active unit and a long press delete one. initData sends request type 1, and OnResponse parses
 * the reply into rsHousingList and builds the adapter from it. A tap reads rsHousingList on a
 * worker thread, writes the unit into user preferences and reports back through handler. A long
 * press opens a dialog whose callback, getChoiceData, saves the chosen unit in housing and sends
 * request type 2; the type 2 reply then removes that same housing from the list, so getChoiceData
 * must run before that reply arrives.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evralin.louyu.adapter.HousingListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.view.CommonHintDialog;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsHousing;

@SuppressLint("NewApi")
public class HousingListFragment extends Fragment implements
		View.OnClickListener, HttpListener,CommonHintDialog.onCheckedChanged, SwipeRefreshLayout.OnRefreshListener {
	private ListView message_listView1;
	private View mView;
	private HousingListAdapter myadapter;
	private Context mContext;
	private C2BHttpRequest c2BHttpRequest;
	/**
	 * Holds the raw text of the most recent reply, whichever request type it answered.
	 */
	private String onResponseResult;
	RsHousing rsHousingList;
	private RsHousing.Housing housing;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private int index;
	/**
	 * Created in a field initializer, so it runs on the thread that built the fragment; the worker
	 * thread in myOnitemClick posts what codes 1, 3 and 4 here so each toast and the
	 * loading-dialog dismissal happen on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showMessage(mContext, "房屋切换成功");
				Util.dismissLoadDialog();
				break;
			case 2:
				ToastUtil.showMessage(mContext, "认证成功");
				Util.dismissLoadDialog();
				break;
			case 3:
				ToastUtil.showMessage(mContext, "当前房屋没有认证");
				Util.dismissLoadDialog();
				break;
			case 4:
				ToastUtil.showMessage(mContext, "当前房屋已失效");
				Util.dismissLoadDialog();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
		// mView is kept across view re-creation, so inflation, initView and the first initData run
		// only once; later calls hand back the same view.
		if (mView == null) {
			mView = inflater
					.inflate(R.layout.housing_fragment, container, false);
			initView();
			initData();
		} else {
			return mView;
		}
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requests the unit list again on every resume, for example after returning from the
		// search screen that onClick opens.
		initData();
	}

	private void initData() {
		String MOBILE = PrefrenceUtils.getStringUser("MOBILE",mContext);
		// The key comes from getKey on the mobile number and this timestamp, and both are sent;
		// request type 1 sends the reply to case 1 of OnResponse.
		String timestamp=System.currentTimeMillis()+"";
		String key =	c2BHttpRequest.getKey(MOBILE, timestamp);
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getMyUnit.do?MOBILE="+MOBILE+"&FKEY="+key+"&TIMESTAMP="+timestamp, 1);
	}

	private void initView() {
		mSwipeRefreshLayout=(SwipeRefreshLayout) mView.findViewById(R.id.mRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新时的颜色值
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		message_listView1 = (ListView) mView.findViewById(R.id.message_listView1);
		message_listView1.setOnItemClickListener(new myOnitemClick());
		// Opens dialog kind 3 holding the row position; the user's choice comes back through
		// getChoiceData, and returning true consumes the long press.
		message_listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
						CommonHintDialog dialog=new CommonHintDialog(mContext, R.style.dialog, 3);
						dialog.setPosition(position);
						dialog.setOnCheckedChanged(HousingListFragment.this);
						dialog.show();
						return true;
					}
				});
		mView.findViewById(R.id.add_housing).setOnClickListener(this);
		mView.findViewById(R.id.lv_sumbut).setOnClickListener(this);
	}

	public class myOnitemClick implements
			android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The work runs off the calling thread, so all feedback goes through handler.
			new Thread() {
				public void run() {
					if (rsHousingList.getData() != null
							&& rsHousingList.getData().size() != 0) {
						RsHousing.Housing rsHousing = rsHousingList
								.getData().get(position);
						// A unit in state P posts code 3 and one in state H posts code 4, and
						// neither is switched; any other state, or a null one, goes on to the
						// switch.
						if (rsHousing.getSTATE() != null) {
							if (rsHousing.getSTATE().equals("P")) {
								handler.sendEmptyMessage(3);
								return;
							} else if (rsHousing.getSTATE().equals("H")) {
								handler.sendEmptyMessage(4);
								return;
							}
						}
						swichHousing(position,rsHousing);
					}
					handler.sendEmptyMessage(1);
				};
			}.start();
		}
	}

	/**
	 * Copies the tapped unit's fields into user preferences and saves its list position as
	 * UNITINDEX. The HOUSING label joins the community, block, cell name (empty when null) and
	 * unit number, then adds the 室 suffix. Fields written with + "" are stored as the text "null"
	 * when their value is null.
	 */
	private void swichHousing(int position ,RsHousing.Housing rsHousing) {
		String userId = PrefrenceUtils.getStringUser("userId",
				mContext);
		PrefrenceUtils.saveUser("HOUSING", rsHousing.getCOMMUNITYNAME()
				+ rsHousing.getBLOCKNAME()
				+ (rsHousing.getCEllNAME()==null?"":rsHousing.getCEllNAME()) + rsHousing.getUNITNO() + "室", mContext);
		PrefrenceUtils.saveUser("COMMUNITYNAME", rsHousing.getCOMMUNITYNAME(),
				mContext);
		PrefrenceUtils.saveUser("UNITID", rsHousing.getUNITID() + "", mContext);
		PrefrenceUtils.saveInt("UNITINDEX", position, mContext);
		PrefrenceUtils.saveUser("BLOCKID", rsHousing.getBLOCKID() + "", mContext);
		PrefrenceUtils.saveUser("BLOCKNO", rsHousing.getBLOCKNO() + "", mContext);
		PrefrenceUtils.saveUser("UNITAREA", rsHousing.getUNITAREA() + "", mContext);
		PrefrenceUtils.saveUser("COMMUNITYID", rsHousing.getCOMMUNITYID() + "",
				mContext);
		PrefrenceUtils.saveUser("OPERID", rsHousing.getOPERID() + "", mContext);
		PrefrenceUtils.saveUser("state", "2", mContext);
		PrefrenceUtils
				.saveUser("CELLID", rsHousing.getCELLID() + "", mContext);
		PrefrenceUtils
				.saveUser("CELLNO", rsHousing.getCELLNO() + "", mContext);
		PrefrenceUtils.saveUser("CELLNAME", rsHousing.getCEllNAME() + "",
				mContext);
		PrefrenceUtils.saveUser("INDOORUNIT_REQD", rsHousing.getINDOORUNIT_REQD()
				+ "", mContext);
		PrefrenceUtils.saveUser("USERTYPE", rsHousing.getUSERTYPE() + "",
				mContext);
		PrefrenceUtils.saveUser("CALLINFO", rsHousing.getCOMMUNITYID()
				+ rsHousing.getBLOCKNO() + rsHousing.getUNITNO() + userId,
				mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons fall through to the same search screen.
		case R.id.lv_sumbut:
		case R.id.add_housing:
			startActivity(new Intent(mContext, HousingSearchActivity.class));
			break;
		default:
			break;
		}
	}

	// 服务器返回数据
		@Override
		public void OnResponse(String onResponseResult, int requestType) {
			this.onResponseResult = onResponseResult;
			System.out.println("OnResopnseresult:"+onResponseResult+"//");
			// A null reply leaves the list and adapter as they were.
			if (this.onResponseResult == null) {
				return;
			}
			switch (requestType) {
			case 1:
				rsHousingList = DataPaser.json2Bean(
						this.onResponseResult, RsHousing.class);
				if (rsHousingList != null) {
					// Only the code 101 is acted on. An empty data list shows a toast and returns
					// before the adapter is replaced, so any rows from an earlier load stay on
					// screen.
					if ("101".equals(rsHousingList.getCode())) {
						if (rsHousingList.getData() == null
								|| rsHousingList.getData().size() == 0) {
							ToastUtil.showMessage1(mContext, "当前没有消息数据！",300);
							return;
						}
						myadapter = new HousingListAdapter(mContext,
								rsHousingList.getData());
						// Passes the stored UNITID to the adapter so it can mark the unit that is
						// currently active.
						String housenum = PrefrenceUtils.getStringUser("UNITID",
								mContext);
						if (housenum != null) {
							myadapter.setUseingHousenum(housenum);
						}
						message_listView1.setAdapter(myadapter);
					}
				}
				break;
			case 2:
				BaseModel model = DataPaser.json2Bean(this.onResponseResult, BaseModel.class);
				if(model!=null){
					if("101".equals(model.getCode())){
						ToastUtil.showMessage(mContext, model.getMsg());
						// housing is the unit picked in getChoiceData. If its UNITID matches the
						// stored active one, Util.exit1 is called. The same object is then removed
						// from rsHousingList and the adapter gets the shortened list.
						String	UNITID =housing.getUNITID()+"";	
						if(PrefrenceUtils.getStringUser("UNITID", mContext).equals(UNITID)){
							   Util.exit1(mContext);
						}
						rsHousingList.getData().remove(housing);
						myadapter.setDate(rsHousingList.getData());
					}else{
						ToastUtil.showMessage(mContext, model.getMsg());
						
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void getChoiceData(int index) {
			// index is the row position held by the dialog. The unit is kept in housing for the
			// type 2 reply, and its RID is both the key seed and the query value.
			this.housing=rsHousingList.getData().get(index);
			int ID =rsHousingList.getData().get(index).getRID();
			String timestamp=System.currentTimeMillis()+"";
			String key =c2BHttpRequest.getKey(ID+"", timestamp);
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/deleteMyUnit.do?RID="+ID+"&FKEY="+key+"&TIMESTAMP="+timestamp, 2);
		}

		@Override
		public void onRefresh() {
			// 延迟2秒后重新请求数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	initData();//请求数据
                    mSwipeRefreshLayout.setRefreshing(false);//取消刷新状态显示
                }
            }, 2000);
		}
}
