/*
 * Fetches the user's door keys from the server, shows them as pages in a ViewPager, opens the door
 * the user picks and shows an advertisement image. Every request goes through c2BHttpRequest, and
 * its reply comes back in OnResponse with the request's type number: 1 for the key list, 2 for
 * opening a door, 3 for the advertisement. onCreate sends type 1, and keyList then sends type 3.
 * Choosing a key sends type 2 only after usersKeys has been filled by a successful type 1 reply.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evralin.louyu.adapter.HorizontalScrollViewAdapter;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.adapter.MyPagerAdapter;
import com.evralin.louyu.adapter.UnLockAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.ReAdVO;
import com.evralin.louyu.vo.RsUsersKeysListResultVO;

import java.util.List;

/**
 * 解锁
 */

@SuppressLint("NewApi")
public class Main_UnLockPopuWindow extends BaseActivity implements View.OnClickListener,HttpListener,AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener,MyPagerAdapter.MyPagerAdapterListener
{

	/**
	 * 弹窗视图
	 */
	private GridView unlock_gridview;
	private UnLockAdapter myadapter;

	private Context mContext;
	private View parent;

	private ViewPager viewPager;
	
	private MyPagerAdapter myPagerAdapter;

	private  int index = 0;
	
	/**请求数据*/
	private C2BHttpRequest c2BHttpRequest;
	
	/**钥匙列表实体*/
	private RsUsersKeysListResultVO rsUsersKeys;
	
	/**
	 * Body of the latest reply of any type; keyList reads it right after OnResponse stores it for
	 * a type 1 reply.
	 */
	private String  onResponseResult;//返回的数据
	
	/**
	 * Set only when the key list reply has code "101" and at least one entry; the positions given
	 * to getChoice and onItemClick index into this list.
	 */
	private List<RsUsersKeysListResultVO.UsersKeys> usersKeys;
	
	/**
	 * Handle returned by ImageLoadUtils.initImageLoad and passed back to ImageLoadUtils.loadImage
	 * for the advertisement picture.
	 */
	private Object[] imageLoadObj;
	
	/**
	 * ImageView that receives the first advertisement picture from the type 3 reply.
	 */
	private ImageView linearLayout01;
	
	private HorizontalScrollViewAdapter hAdapter;//horizontalScrollView的适配器
	
	private HorizontalScrollView hscrollview;
	private LinearLayout content_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// Android requires window features to be requested before setContentView, or it
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.unlock_popwindow);
			mContext = this;
			
			initView();
			
			// This activity is both the context and the HttpListener, so replies return through
			// OnResponse tagged with the type passed to getHttpResponse.
			c2BHttpRequest = new C2BHttpRequest(this, this);
			initView();
			
			// Starts the request chain: key list (type 1), whose handler then asks for the
			// advertisement (type 3).
			intiDate();
			
	}
	
	private void intiDate(){
		
		String communityId = PrefrenceUtils.getStringUser("COMMUNITYID",mContext);
		String USERID = PrefrenceUtils.getStringUser("userId",mContext);
		String UNITID = PrefrenceUtils.getStringUser("UNITID",mContext);
		String CELLID = PrefrenceUtils.getStringUser("CELLID",mContext);
		
		// The same timestamp string is sent as TIMESTAMP and given to getKey, so FKEY matches this
		// request's time.
		String timestamp = System.currentTimeMillis()+"";
		String FKEY = c2BHttpRequest.getKey(communityId, timestamp);
		
		// The query string is joined from values stored in preferences without URL encoding.
		String keyListUrl = "https://community.example/ylin/appcity/getLock.do"+"?BLOCKID="+PrefrenceUtils.getStringUser("BLOCKID",mContext)+"&UNITID="
							+UNITID+"&CELLID="+CELLID+"&USERID="+USERID+"&COMMUNITYID="+communityId+"&FKEY="+FKEY+"&TIMESTAMP="+timestamp;

		c2BHttpRequest.getHttpResponse(keyListUrl, 1);
	}

	private void initView() {
		linearLayout01 = (ImageView) findViewById(R.id.linearLayout01);
		linearLayout01.setOnClickListener(this);
		findViewById(R.id.bom_layout).setOnClickListener(this);
		findViewById(R.id.ad_layout).setOnClickListener(this);
		
		findViewById(R.id.regis_back).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Leaves 80 pixels between neighbouring key pages.
		viewPager.setPageMargin(80);
		parent = findViewById(R.id.parent);
		
		hscrollview = (HorizontalScrollView) findViewById(R.id.horizontal_tese);  
		content_layout = (LinearLayout) findViewById(R.id.content_layout);  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 钥匙列表，业务处理
	 */
	protected void keyList() {
		
		//钥匙列表
		if(onResponseResult != null){
			rsUsersKeys = DataPaser.json2Bean(onResponseResult, RsUsersKeysListResultVO.class);
			
			if(null !=rsUsersKeys)
			{
				// "101" is the success code here, and the open-door reply is checked for the same
				// code.
				if("101".equals(rsUsersKeys.getCode()) ){
					
					// An empty key list shows a toast and returns, which also skips the
					// advertisement request below.
					if(rsUsersKeys.getData().size() == 0){
						ToastUtil.showMessage1(mContext, "当前没有钥匙！", 300);
						return;
					}
					
					usersKeys = rsUsersKeys.getData();
					
					myPagerAdapter = new MyPagerAdapter(mContext, usersKeys);
					
					// The pager adapter calls getChoice on this activity with the page position
					// when a key is chosen.
					myPagerAdapter.setListener(this);
					//设置适配器
					viewPager.setAdapter(myPagerAdapter);
					
				}
				
			}
		}
			
			//获取广告部分的请求
			c2BHttpRequest.setShow(false);
			// Reached after the pager is filled and also when the reply is null, unparsable or not
			// "101"; only the empty-list case returns before it.
			String OPERID = PrefrenceUtils.getStringUser("OPERID",mContext);
			String timestamp = System.currentTimeMillis()+"";
			String key = c2BHttpRequest.getKey(OPERID+"",  timestamp);
			String url = "https://community.example/ylin/appcity/getAdByPosition.do"+"?OPERID="+OPERID
					+"&COVERS="+"C"+"&FKEY="+key+"&TIMESTAMP="+timestamp;
			
			// The reply arrives as type 3 and loads the advertisement picture.
			c2BHttpRequest.getHttpResponse(url, 3);
			
			
	}

	@Override
	public void onDismiss() {
	}
	
	/**
	 * Sizes a one-row grid so that each item gets its own column; with 3 items, a column of c
	 * pixels and a spacing of s pixels, the grid width is 3c + 2s.
	 */
	private <T> void setGrid(GridView gview, int width, List<T> ls) {
		int size = ls.size();

		int size_item = Util.dip2px(mContext,width);
		int spce = Util.dip2px(mContext,12);

		gview.setColumnWidth(size_item);
		gview.setNumColumns(size);
		gview.setHorizontalSpacing(spce);
		gview.setStretchMode(GridView.NO_STRETCH);
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				size_item * size + spce * (size - 1),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gview.setLayoutParams(Params);
	}

	@Override
	public void OnResponse(String result, int setType) {
		
		// Stored before the switch so that keyList can read the body that has just arrived.
		onResponseResult = result;
		
		switch (setType) {
		
		case 1:
			 keyList();
			break;
		case 2:
			//开门结果
			if(result != null){
			BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
			
			if(null != baseModel){
				
				if(baseModel.getCode().equals("101")){
					
					// On success, the dialog's confirm button closes the screen; otherwise the
					// server's message is shown.
					showSuccessDialog();
				}else{
					
					ToastUtil.showMessage(mContext, baseModel.getMsg());
				}
			}
		}
			break;
		case 3:
			
				if(result != null){
					
					ReAdVO adVOResultVO = DataPaser.json2Bean(result, ReAdVO.class);
					
					// Only the first advertisement in the list is used.
					if(adVOResultVO != null && adVOResultVO.getData() !=null  && adVOResultVO.getData().size() > 0){
						
						imageLoadObj = ImageLoadUtils.initImageLoad(mContext);
						String url = "https://community.example/images/"+adVOResultVO.getData().get(0).getPICURL();
						ImageLoadUtils.loadImage(imageLoadObj, url,linearLayout01);
						
					}
					
				}
			break;

		default:
			break;
		}
	}
	
	private void showSuccessDialog() {
		new SweetAlertDialog(Main_UnLockPopuWindow.this, SweetAlertDialog.SUCCESS_TYPE)
				.setContentText("门已开!")
				.setConfirmButton("Ok", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
						// Dismisses the dialog and then closes the activity, returning the user to
						// the previous screen.
						finish();
					}
				}).show();
}
	
	/**
	 * Initialises the shared ImageLoader with its default configuration and returns it at index 0,
	 * with display options at index 1 that use one placeholder drawable for loading, empty and
	 * failed images and cache both in memory and on disk.
	 */
	public static Object[] initImageLoad(Context mContext){
		
		Object[] obj = new Object[2];
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.first_image)
				.showImageForEmptyUri(R.drawable.first_image)
				.showImageOnFail(R.drawable.first_image).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		
		obj[0] = imageLoader;
		obj[1] = options;
		
		return obj;
	}
	
	/**
	 * Expects the two-element array built by initImageLoad; the casts rely on that order.
	 */
	public static void loadImage(Object[] object,String url,ImageView loadView){
		ImageLoader imageLoader = (ImageLoader) object[0];
		imageLoader.displayImage(url, loadView,
				(DisplayImageOptions) object[1]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// A GAP of "T" opens the door; any other value shows a device-offline toast, and a null
		// GAP does nothing.
		if(usersKeys.get(position).getGAP() != null){
				if(usersKeys.get(position).getGAP().equals("T")){
					
					openDoor(position);
				}else{
					
					ToastUtil.showMessage(mContext, "请稍后，当前设备不在线");
					System.out.println("Main_UnLockPopuWindowposition:"+position);
				}
			}
	}
	@Override
	public void getChoice(int position) {
		// Same rule as onItemClick, reached through the pager adapter's listener.
		if(usersKeys.get(position).getGAP() != null){
			
					if(usersKeys.get(position).getGAP().equals("T")){
						
						openDoor(position);
						
					}else{
						ToastUtil.showMessage(mContext, "请稍后，当前设备不在线");
						System.out.println("Main_UnLockPopuWindowposition:"+position);
					}
				}
	}

	/**
	 * Sends the chosen key's LOCKMAC_0 and RID with the user's stored ids; the reply comes back as
	 * type 2.
	 */
	private void openDoor(int position) {
		
		String communityId = PrefrenceUtils.getStringUser("COMMUNITYID",mContext);
		String USERID = PrefrenceUtils.getStringUser("userId",mContext);
				
		String timestamp = System.currentTimeMillis()+"";
		String FKEY = c2BHttpRequest.getKey(communityId, timestamp);
		 
		String url = "https://community.example/ylin/appcity/openDoorByMobile.do"+"?BLOCKID="+PrefrenceUtils.getStringUser("BLOCKID",mContext)+"&COMMUNITYID="+communityId
					 +"&USERID="+USERID+"&LOCKMAC="+usersKeys.get(position).getLOCKMAC_0()+"&LOCKID="+usersKeys.get(position).getRID()
					 +"&FKEY="+FKEY+"&TIMESTAMP="+timestamp+"&CELLID="+PrefrenceUtils.getStringUser("CELLID",mContext);
					 
		c2BHttpRequest.getHttpResponse(url, 2);
	}
	 
	}
