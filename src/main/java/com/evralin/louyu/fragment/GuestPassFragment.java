/*
 * Lists the user's guest passes for the current community in a pull-to-refresh, load-more list and
 * shows only entries whose STATUE is "O". It also lets the user cancel an entry. initData sends a
 * paged request tagged what=1, and OnResponse parses it, clears the list on the first page,
 * appends matching rows and advances STARTINDX by PAGESIZE. Cancelling opens a confirmation dialog
 * that carries the record id, and its callback getChoiceData sends a status-update request tagged
 * what=2. A 101 reply to that request calls onRefresh. Refresh and load-more each wait two seconds
 * before requesting.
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
import com.evralin.louyu.adapter.GuestPassListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.CommonHintDialog;
import com.evralin.louyu.view.xlistview.XListView;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsGuestPass;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuestPassFragment extends Fragment implements HttpListener, CommonHintDialog.onCheckedChanged, XListView.IXListViewListener,SwipeRefreshLayout.OnRefreshListener{

	private View mView;
	private Activity mContext;
	private C2BHttpRequest c2BHttpRequest;
	private XListView message_listView1;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and initView run only on the first call, and later calls return the
		// cached view. The request helper is rebuilt with the current activity each time.
		mContext = getActivity();
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
		if (mView == null) {
			mView = inflater.inflate(R.layout.guest_pass_fragment, container, false);
			initView();
			c2BHttpRequest = new C2BHttpRequest(mContext, this);
		}

		return mView;
	}
	
	private RsGuestPass guestPass;
	private List<RsGuestPass.GuestPass> mGuestPass = new ArrayList<RsGuestPass.GuestPass>();
	
	/**
	 * Offset of the next page: 0 at first load, then 20, 40 and so on after each non-empty 101
	 * reply.
	 */
	private int STARTINDX = 0;
	private int PAGESIZE = 20;
	
	@Override
	public void onResume() {
		super.onResume();
		STARTINDX = 0;
		initData();
	}
	
	public void delete(int rid){
		CommonHintDialog dialog = new CommonHintDialog(mContext, R.style.dialog, 4);
		// The id travels through the dialog's position, and getChoiceData receives an int that it
		// sends as RID, so no field holds it.
		dialog.setPosition(rid);
		dialog.setOnCheckedChanged(this);
		dialog.show();
	}
	
	private void initData() {
		String userId = PrefrenceUtils.getStringUser("userId", mContext);
		String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		String timestamp = System.currentTimeMillis()+"";
		String key = C2BHttpRequest.getKey(userId, timestamp);
		c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appcity/getMyGuestByPage.do?USERID="+userId+"&FKEY="+key+
				"&COMMUNITYID="+COMMUNITYID+"&TIMESTAMP="+timestamp+"&STARTINDX="+STARTINDX+"&PAGESIZE="+PAGESIZE,1);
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
		System.out.println("GuestPwd:返回数据:result:" + result);
		if (result != null) {
			switch (what) {
			case 1:
				message_listView1.stopLoadMore();
				guestPass = DataPaser.json2Bean(result, RsGuestPass.class);
				if (guestPass != null) {
					if ("101".equals(guestPass.getCode())) {

						// An empty page only shows a toast. The list is not cleared, STARTINDX
						// stays put and load-more keeps its state.
						if(guestPass.getData().size() == 0){
							
							ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
							
						}else{
							
							if (STARTINDX == 0) {
								mGuestPass.clear();
								message_listView1.setPullLoadEnable(true);
							}
							// The offset moves by a full page even when rows are filtered out
							// below. For example, a page of 20 rows with only 5 marked "O" still
							// moves STARTINDX from 0 to 20.
							STARTINDX = STARTINDX + PAGESIZE;
							if (guestPass.getData().size() < PAGESIZE) {
								
								mSwipeRefreshLayout.setRefreshing(false);
								message_listView1.setPullLoadEnable(false);
							}
							for (RsGuestPass.GuestPass o : guestPass.getData()) {
								// 只显示状态为 "O" 的访客
								if(o.getSTATUE().equals("O")){
									mGuestPass.add(o);
								}
							}
							// After each page a new adapter is set over the whole accumulated
							// list.
							GuestPassListAdapter guestPassListAdapter = new GuestPassListAdapter(this, null, mGuestPass);
							message_listView1.setAdapter(guestPassListAdapter);
						}
					} else if ("204".equals(guestPass.getCode())) {
						mSwipeRefreshLayout.setRefreshing(false);
						message_listView1.setPullLoadEnable(false);
						ToastUtil.showMessage(getActivity(), "没有更多信息了");
					}
				}
				break;
			case 2:
				BaseModel base = DataPaser.json2Bean(result, BaseModel.class);
				if (base != null) {
					if("101".equals(base.getCode())){
						ToastUtil.showMessage(mContext, base.getMsg());
						// Only a 101 reply reloads, and the reload starts two seconds later
						// through onRefresh.
						onRefresh();
					}else{
						ToastUtil.showMessage(mContext, base.getMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void getChoiceData(int rid) {
		String timestamp = System.currentTimeMillis()+"";
		// The key is built from the record id instead of the user id.
		String key = C2BHttpRequest.getKey(""+rid, timestamp);
		c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appcity/updateGuestStatus.do?RID="+rid+"&FKEY="+key+
				"&TIMESTAMP="+timestamp,2);
	}
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {  
            @Override  
            public void run() {  
            	// The offset has to be reset before initData builds the URL from it.
            	STARTINDX = 0;
        		initData();
            	mSwipeRefreshLayout.setRefreshing(false);
            }  
        }, 2000); 
	}

	@Override
	public void onLoadMore() {
		// STARTINDX is left as OnResponse set it, so this fetches the following page.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				initData();
			}
		}, 2000);
	}
	
	Handler mHandler = new Handler();
}
