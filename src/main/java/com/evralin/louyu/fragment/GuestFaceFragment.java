/*
 * Lists face records for the current user and community in a pull-to-refresh, load-more list and
 * lets the user delete one. initData sends a paged request tagged what=1, and OnResponse parses
 * it, appends to data, rebuilds the adapter and advances STARTINDX by PAGESIZE. Deleting has two
 * steps: delete stores the id and opens a confirmation dialog, then the dialog's callback
 * getChoiceData sends the delete request tagged what=2. The reply to that request restarts paging
 * from zero. Refresh and load-more each wait two seconds on a Handler before requesting.
 */
package com.evralin.louyu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evralin.louyu.R;
import com.evralin.louyu.adapter.GuestFaceListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.CommonHintDialog;
import com.evralin.louyu.view.xlistview.XListView;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsGuestPassFace;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuestFaceFragment extends Fragment implements HttpListener, CommonHintDialog.onCheckedChanged, XListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener{

	private View mView;
	private Activity mContext;
	private C2BHttpRequest c2BHttpRequest;
	private XListView message_listView1;
	/**
	 * Id chosen in delete and read later by getChoiceData, so delete has to run before the dialog
	 * callback.
	 */
	private String rid="";
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
		// Inflation and initView happen only on the first call, and later calls return the cached
		// view. The request helper is rebuilt with the current activity on every call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.guest_pass_fragment, container, false);
			initView();
			c2BHttpRequest = new C2BHttpRequest(mContext, this);
		}

		return mView;
	}
	
	List<RsGuestPassFace.GuestPassFace> data = new ArrayList<RsGuestPassFace.GuestPassFace>();
	
	/**
	 * Offset of the next page to request: 0 at first load, then 20, 40 and so on after each 101
	 * reply.
	 */
	private int STARTINDX = 0;
	private int PAGESIZE = 20;
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground restarts from the first page, which makes OnResponse
		// clear data before adding rows.
		STARTINDX = 0;
		initData();
	}
	
	public void delete(String rid){
		this.rid = rid;
		CommonHintDialog dialog = new CommonHintDialog(mContext, R.style.dialog, 7);
		dialog.setOnCheckedChanged(this);
		dialog.show();
	}
	
	private void initData() {
		String userId = PrefrenceUtils.getStringUser("userId", mContext);
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String timestamp = System.currentTimeMillis()+"";
		String key = C2BHttpRequest.getKey(userId, timestamp);
		c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appface/getFaces.do"+"?USERID="+userId+"&FKEY="+key+
				"&TIMESTAMP="+timestamp+"&TYPE=F"+"&STARTINDX="+STARTINDX+"&PAGESIZE="+PAGESIZE+"&COMMUNITYID="+COMMUNITYID,1);
	}

	private void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		
		message_listView1=(XListView) mView.findViewById(R.id.message_listView1);
		message_listView1.setPullLoadEnable(true);
		message_listView1.setXListViewListener(this);
	}

	@Override
	public void OnResponse(String result, int what) {
		System.out.println("GuestFace:返回数据:result:" + result);
		if (result != null) {
			switch (what) {
			case 1:
				// 访客人脸列表
				message_listView1.stopLoadMore();
				RsGuestPassFace f = DataPaser.json2Bean(result, RsGuestPassFace.class);
				// A first-page reply replaces the old rows and turns load-more back on after an
				// earlier short page switched it off.
				if(STARTINDX == 0){
					data.clear();
					message_listView1.setPullLoadEnable(true);
				}
				GuestFaceListAdapter mgFaceListAdapter = null;
				if (f != null) {
					if ("101".equals(f.getCode())) {
						STARTINDX = STARTINDX + PAGESIZE;
						// A short page ends paging. For example, at STARTINDX 20 a reply of 7 rows
						// moves STARTINDX to 40 and disables pull-to-load.
						if(f.getData().size() < PAGESIZE){
							
							mSwipeRefreshLayout.setRefreshing(false);
							message_listView1.setPullLoadEnable(false);
						}
						for(RsGuestPassFace.GuestPassFace o:f.getData()){
							data.add(o);
						}
						System.out.println("GuestFace:人脸:data.size():"+data.size());
						message_listView1.setAdapter(null);
						mgFaceListAdapter = new GuestFaceListAdapter(this, null, data);
					}else if("204".equals(f.getCode())){
						
						mgFaceListAdapter = new GuestFaceListAdapter(this, null, data);
						mSwipeRefreshLayout.setRefreshing(false);
						message_listView1.setPullLoadEnable(false);
						ToastUtil.showMessage(getActivity(), "没有更多信息了");
					}
					// For any code other than 101 or 204 the adapter is still null here, so the
					// list shows nothing.
					message_listView1.setAdapter(mgFaceListAdapter);
				}
				break;
			case 2:
				BaseModel base2 = DataPaser.json2Bean(result, BaseModel.class);
				if (base2 != null) {
					if("101".equals(base2.getCode())){
						ToastUtil.showMessage(mContext, base2.getMsg());
					}else{
						ToastUtil.showMessage(mContext, base2.getMsg());
					}
					// Whatever code the delete reply carries, paging restarts from zero and the
					// list is reloaded.
					STARTINDX = 0;
					initData();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void getChoiceData(int what) {
		String timestamp = System.currentTimeMillis()+"";
		// The key is built from the stored rid instead of the user id. The what argument is not
		// used.
		String key = C2BHttpRequest.getKey(""+rid, timestamp);
		c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appface/delFace.do"+"?RID="+rid+"&FKEY="+key+
				"&TIMESTAMP="+timestamp,2);
	}
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {  
            @Override  
            public void run() {  
            	STARTINDX = 0;
        		initData();
            	mSwipeRefreshLayout.setRefreshing(false);
            }  
        }, 2000); 
	}

	@Override
	public void onLoadMore() {
		// STARTINDX is not reset here, so the request asks for the page after the last one
		// OnResponse counted.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				initData();
			}
		}, 2000);
	}
	
	Handler mHandler = new Handler();
}
