/*
 * Shows the shops of the user's community in a list, with a rotating ad banner above it. The
 * fragment inflates its view and fires the shop-list request only on the first onCreateView call.
 * A successful list response fills an adapter and stretches the ListView to its full height. It
 * also copies the shops into the database on a background thread. When OPERID is not "0", the same
 * response chains the ad request, request code 2, whose image URLs feed the ImageCycleView.
 * Pull-to-refresh repeats the list request, and the ScrollView offset is saved when the fragment
 * is hidden and restored when it is shown.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evralin.louyu.adapter.Sale_List_Adapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.ImageCycleView;
import com.evralin.louyu.base.db.dao.ShopsDao;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.xlistview.VpSwipeRefreshLayout;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.ReAdVO;
import com.evralin.louyu.vo.SaleListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户Activity
 */
@SuppressLint("NewApi")
public class Sale_Activity extends Fragment implements View.OnClickListener, HttpListener {
	/**
	 * Passed unchanged as the last argument of setImageResources when ad images arrive.
	 */
	public int stype = 1;
	private ListView sale_listView1;
	private Context mContext;
	private View mView;
	private C2BHttpRequest c2BHttpRequest;
	private VpSwipeRefreshLayout main_srl_view;
	private ImageCycleView main_mAdView;
	private ShopsDao shopsDao;
	private ScrollView sv_sale;// 滚动控件
	/**
	 * Both offsets are written in onHiddenChanged(true) and read back in onHiddenChanged(false).
	 */
	private int scrollY = 0;// 标记上次滚动位置
	private int scrollX = 0;// 标记上次滚动位置

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached view means a re-created view hierarchy keeps its list and does not
		// send a second request.
		if (mView == null) {
			mContext = getActivity();
			c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
			shopsDao = new ShopsDao(mContext);
			mView = inflater.inflate(R.layout.sale_layout, container, false);
			initView();
			inResume();
			return mView;
		} else {
			return mView;
		}
	}

	private void inResume() {
		initData();
	}

	private void initData() {
		// 请求网络数据
		String comId = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
		// The same millisecond timestamp goes into both the key and the query string, so the two
		// must come from this one value.
		String stimestamp = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey(comId, stimestamp);
		c2BHttpRequest.setShow(true);
		// Request code 1 routes the reply to the shop-list branch of OnResponse.
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appOto/shopList.do" + "?COMMUNITYID=" + comId + "&FKEY=" + fkey + "&TIMESTAMP=" + stimestamp, 1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Null until initView has run, so a hide or show before the first onCreateView does
		// nothing.
		if(sv_sale!=null){
			if (!hidden) {
				//滚动到原来的位置
				sv_sale.post(new Runnable() {
					@Override
					public void run() {
						sv_sale.scrollTo(scrollX, scrollY);
					}
				});
			} else {
				//保存当前的位置
				scrollX = sv_sale.getScrollX();
				scrollY = sv_sale.getScrollY();
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		// 商户机会员信息
		 mView.findViewById(R.id.sale_2).setOnClickListener(this);
		// 商户代金券
		 mView.findViewById(R.id.sale_1).setOnClickListener(this);
		sv_sale = (ScrollView) mView.findViewById(R.id.sv_sale);
		// The listener returns false, so the ScrollView still handles every touch itself.
		sv_sale.setOnTouchListener(new TouchListenerImpl());
	    sale_listView1 = (ListView) mView.findViewById(R.id.sale_listView1);
	    sale_listView1.setOnItemClickListener(new ItemClickListener());
		main_mAdView = (ImageCycleView) mView.findViewById(R.id.main_imageView03);
		main_srl_view = (VpSwipeRefreshLayout) mView.findViewById(R.id.main_srl_view);
		main_srl_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				main_srl_view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The check runs because the 2000 ms delay can outlive the host activity.
						if (getActivity() != null && !getActivity().isDestroyed()) {
							main_srl_view.setRefreshing(false);
							initData();
						}
					}
				}, 2000);
			}
		});
		main_srl_view.setColorSchemeResources(R.color.black, R.color.black, R.color.black);
		main_srl_view.setProgressBackgroundColorSchemeResource(R.color.white);
	}
	
	
	
	/**
	 *  将ListView的高度设置为所有子项高度之和，使其完整显示
	 *
	 * @param listView 需要调整高度的ListView
	 */
	
	public static void setListViewHeightBasedOnChildren(Context context,ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each row is built and measured with spec 0, which is UNSPECIFIED, so it reports its
		// natural height. One divider is added per gap, for example 3 rows of 100 px with a 2 px
		// divider give 300 + 2*2 = 304.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sale_1:// 送货上门搜索
			break;
		case R.id.sale_2:// 机会员商家
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void OnResponse(String response, int requestCode) {
		// A null response is ignored for both request codes.
		if (response != null) {
			switch (requestCode) {
			case 1:
				SaleListVo saleList = DataPaser.json2Bean(response, SaleListVo.class);
				if (saleList != null) {
					// Only code "101" is treated as success, and any other code shows the server's
					// message as a toast.
					if (saleList.getCode().equals("101")) {
						// The field is replaced by the parsed list, so ItemClickListener indexes
						// the same list the adapter shows.
						data=saleList.getData();
						sale_listView1.setAdapter(new Sale_List_Adapter(mContext,this, data));
						// Must follow setAdapter, because the height method returns early while
						// the adapter is null.
						setListViewHeightBasedOnChildren(mContext,sale_listView1);
						new Thread() {

							@Override
							public void run() {
								// 将商户数据写入数据库
								for (SaleListVo.SaleVo shop : data) {
									shopsDao.insert(shop);
								}
							}
						}.start();

					} else {
						ToastUtil.showMessage(mContext, saleList.getMsg());
					}
					
					// This runs whether or not the list code was "101", as long as parsing
					// succeeded.
					String oid = PrefrenceUtils.getStringUser("OPERID", mContext);
					if (!oid.equals("0")) {
						c2BHttpRequest.setShow(false);
						String fOid = "" + PrefrenceUtils.getStringUser("OPERID", mContext);
						String timestamp = System.currentTimeMillis() + "";
						String fkey = c2BHttpRequest.getKey(fOid + "", timestamp);
						// Request code 2 routes the reply to the ad branch.
						c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getAdByPosition.do" + "?OPERID=" + fOid + "&COVERS=B&FKEY=" + fkey + "&TIMESTAMP=" + timestamp, 2);
					}
				}
				break;
			case 2:
				// The reply is parsed first as BaseModel to check the code, then again as ReAdVO
				// to read the ad list.
				BaseModel baseModel = DataPaser.json2Bean(response, BaseModel.class);
				if (baseModel != null && baseModel.getCode().equals("101")) {
					ReAdVO rvo = DataPaser.json2Bean(response, ReAdVO.class);
					// Cleared first, so a refresh does not append to the previous URLs.
					mImageUrl.clear();
					for (ReAdVO.AdVO vo : rvo.getData()) {
						mImageUrl.add("https://community.example/images/" + vo.getPICURL());
					}
					// With no URLs, the banner keeps its background and previous images.
					if (mImageUrl.size() > 0) {
						main_mAdView.setBackground(null);
						main_mAdView.setImageResources(mImageUrl, mAdCycleViewListener, stype);
					}
				}
				break;
			}
		}
	}

	/**
	 * Starts empty and is replaced on each successful list response.
	 */
	List<SaleListVo.SaleVo> data=new ArrayList<SaleListVo.SaleVo>();
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// 点击滚动的ImageView
		}

	};
	
	  /**
	   * The clicked position indexes data directly and passes six shop fields as extras to
	   * SaleDetailsActivity.
	   */
	  private final class ItemClickListener implements AdapterView.OnItemClickListener{  
          
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position,  
	                long id) {
	        	Intent intent=new Intent();
	        	intent.setClass(mContext, SaleDetailsActivity.class);
	        	intent.putExtra("SHOPID", data.get(position).getRID());
	        	intent.putExtra("IMG", data.get(position).getSHOPIMAGE());
	        	intent.putExtra("NAME", data.get(position).getSHOPNAME());
	        	intent.putExtra("REMARK", data.get(position).getREMARK());
	        	intent.putExtra("TEL", data.get(position).getTEL());
	        	intent.putExtra("ADDRESS", data.get(position).getADDRESS());
				startActivity(intent);
	        }  
	          
	    }
	
	  /**
	   * The bottom is detected when scroll offset plus view height equals the content height, for
	   * example 1200 + 800 = 2000. It then starts a thread that only sleeps for 1000 ms.
	   */
	  private class TouchListenerImpl implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			int action = ev.getAction();
			
			switch(action){
			case MotionEvent.ACTION_DOWN:
				
				break;
			case MotionEvent.ACTION_MOVE:
				
	            //手指朝上滑动  
	  
	            //当视图完全划到底部时（已滚动距离加视图高度等于内容高度）  
				if(v.getScrollY() + v.getHeight() == sv_sale.getChildAt(0).getMeasuredHeight()){  
					
					new Thread(new Runnable() {  
                        @Override  
                        public void run() {  
                            try {  
                                Thread.sleep(1000);  
                            } catch (InterruptedException e) {  
                                e.printStackTrace();  
                            }  
                        }
                    }).start(); 
				}
				break;
			case MotionEvent.ACTION_UP:
				
			      break;
			  default:
				  break;
			
			}
			
			return false;
		}
	  }
	
}
