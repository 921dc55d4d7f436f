/*
 * Home-screen fragment that shows an ad carousel, a scrolling notice ticker, a four-item function
 * grid and shortcut tiles, and lets most taps through only when the stored "state" preference is
 * past "0" (logged out) and "1" (house not verified). Each resume or pull-to-refresh runs
 * inResume, which sets the header label from that state and starts a chain of requests sharing one
 * C2BHttpRequest: ads (type 4), then registerJPush (type 3) while the JIGUANG flag is "0", then
 * notices (type 2). OnResponse dispatches on the request type, and each handled response issues
 * the next request. Notice titles replace the MsgDao cache and the list field, and handler1
 * rebuilds the ticker text from list.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evralin.louyu.app.App;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.ImageCycleView;
import com.evralin.louyu.base.db.dao.MsgDao;
import com.evralin.louyu.base.db.entity.MsgPo;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.AutoHorizontalScrollTextView;
import com.evralin.louyu.view.NoScrollGridView;
import com.evralin.louyu.view.xlistview.VpSwipeRefreshLayout;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.HomePriorityVo;
import com.evralin.louyu.vo.Msg;
import com.evralin.louyu.vo.ReAdVO;
import com.evralin.louyu.vo.RsMsg;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends Fragment implements HttpListener, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	private Context mContext;
	/**
	 * Passed to main_mAdView.setImageResources along with the ad URLs when the carousel is filled.
	 */
	public int stype = 1;
	private ImageCycleView main_mAdView;
	/**
	 * Created in every onCreateView with this fragment as listener, so every response arrives in
	 * OnResponse tagged with the request type given to getHttpResponse.
	 */
	private C2BHttpRequest c2BHttpRequest = null;
	private VpSwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView main_imageView02;
	private HomePriorityVo home;
	private RelativeLayout top_layout;
	private TextView tv_text;
	private NoScrollGridView function_grid;
	private View mView;
	private ScrollView sv_sale;
	private ImageView main_image;
	private int imageHeight;
	private AutoHorizontalScrollTextView horizontalScrollTV;
	private MsgDao msgDao;
	private TextView name;
	/**
	 * Filled in OnResponse case 4 in the same order as adVO.getData(), so a carousel position also
	 * indexes the matching ad record.
	 */
	private ArrayList<String> mImageUrl = new ArrayList<String>();// 滚动图片链接集合
	/**
	 * Ticker titles: filled from the MsgDao cache in initView, then replaced by server notices or
	 * a single placeholder entry.
	 */
	private List<String> list = new ArrayList<String>();
	private String noticeText = "";
	private int index = 0;
	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that created
	 * the fragment; OnResponse posts here and the ticker text is set when the message is handled.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (list.size() > 0) {
				noticeText = "";
				// Each title is followed by twelve spaces, so ["A","B"] becomes "A            B
				// ".
				for (int i = 0; i < list.size(); i++) {
					noticeText += list.get(i) + "            ";
				}
				horizontalScrollTV.setText(noticeText);
			}
		};
	};
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			// adVO stays null until a type 4 response with code "101", so a click on a default
			// carousel does nothing.
			if (null != adVO && adVO.getData().size() > 0) {
				Bundle bundle = new Bundle();
				// The target screen receives index 8 and the tapped ad's LINKURL as extras.
				bundle.putInt("index", 8);
				bundle.putString("LINKURL", adVO.getData().get(position)
						.getLINKURL());
				openActivity(WebDetailActivity.class, bundle);
			}
		}
	};

	ReAdVO adVO = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		c2BHttpRequest = new C2BHttpRequest(getActivity(), this);// 网络请求
		// The layout is inflated and wired only once; when the fragment's view is rebuilt, the
		// cached mView and its listeners are returned unchanged.
		if (mView == null) {
			msgDao = new MsgDao(mContext);
			mView = inflater.inflate(R.layout.main_activity,container, false);
			initView();
			return mView;
		} else {
			return mView;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	public void refresh() {
		inResume();
	}
	/**
	 * Does nothing until onCreateView has set mContext, so an early refresh() call is dropped.
	 */
	public void inResume() {
		if (mContext != null) {
			String state = PrefrenceUtils.getStringUser("state", mContext);
			// The stored state must parse as an integer. 0 shows a login prompt, 1 a
			// house-verification prompt, 2 the community name; the tag set here is what onClick
			// switches on for the name view. Other values leave the label and tag as they were.
			switch (Integer.parseInt(state)) {
			case 0:
				name.setTag(0);
				name.setText("请登录");
				break;
			case 1:
				name.setTag(1);
				name.setText("认证房屋");
				break;
			case 2:
				name.setTag(2);
				name.setText(PrefrenceUtils.getStringUser("COMMUNITYNAME",mContext));
				break;

			default:
				break;
			}
			c2BHttpRequest.setShow(false);
			initDate();
		}
	}

	/**
	 * flag records whether the ad request went out. Only when it did not (OPERID "0") does
	 * registration start here; otherwise the type 4 response continues the chain.
	 */
	private void initDate() {
		boolean flag = false;
		// 获取广告地址
		String OPERID = PrefrenceUtils.getStringUser("OPERID", mContext);
		if (!OPERID.equals("0")) {
			flag = true;
			// The same ts string goes out as TIMESTAMP and is fed to getKey to derive FKEY, so
			// both values in one request come from one timestamp.
			String ts = System.currentTimeMillis() + "";
			String fkey = c2BHttpRequest.getKey(OPERID + "", ts);
			c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getAdByPosition.do"
					+ "?OPERID=" + OPERID + "&COVERS=A&FKEY=" + fkey
					+ "&TIMESTAMP=" + ts, 4);
		}
		// With OPERID "0" and JIGUANG not "0", no request is sent and the ticker keeps its cached
		// titles.
		if (!flag) {
			String jiguang = PrefrenceUtils.getStringUser("JIGUANG", mContext);
			if (jiguang.equals("0")) {
				String mobile = PrefrenceUtils.getStringUser("userId", mContext);
				if (!mobile.equals("0")) {
					registerJPush(mobile);
				}
			}
		}
	}

	/**
	 * Sends the user id as ALIAS with PLATFORM 0 and TYPE 2; OnResponse case 3 stores JIGUANG "1"
	 * on code "101", which stops later refreshes from registering again.
	 */
	private void registerJPush(String mobile) {
		c2BHttpRequest.setShow(false);
		String ts = System.currentTimeMillis() + "";
		String fkey = c2BHttpRequest.getKey(mobile, ts);
		c2BHttpRequest.getHttpResponse("https://community.example/ylin/appDevice/registerJPush.do"
				+ "?ALIAS=" + mobile + "&PLATFORM=0"
				+ "&TYPE=2&FKEY=" + fkey + "&TIMESTAMP=" + ts, 3);
	}

	private void initView() {
		function_grid = (NoScrollGridView) mView.findViewById(R.id.function_grid);
		top_layout = (RelativeLayout) mView.findViewById(R.id.top_layout);
		name = (TextView) mView.findViewById(R.id.name);
		name.setOnClickListener(this);
		tv_text = (TextView) mView.findViewById(R.id.tv_text);
		if (App.packageName.equals(App.neutralPackage)) {
			tv_text.setText("智慧社区");
		}
		main_imageView02 = (ImageView) mView.findViewById(R.id.main_imageView02);
		main_imageView02.setOnClickListener(this);
		mView.findViewById(R.id.tuiguang).setOnClickListener(this);
		mView.findViewById(R.id.main_tongzhi).setOnClickListener(this);
		mView.findViewById(R.id.jifen_layout).setOnClickListener(this);
		mView.findViewById(R.id.jifen_center_layout).setOnClickListener(this);
		mView.findViewById(R.id.quanyi_layout).setOnClickListener(this);
		mView.findViewById(R.id.zhangdan_layout).setOnClickListener(this);
		mView.findViewById(R.id.zhenfu_layout).setOnClickListener(this);
		mSwipeRefreshLayout = (VpSwipeRefreshLayout) mView.findViewById(R.id.mRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,android.R.color.holo_orange_light, android.R.color.holo_red_light);
		main_mAdView = (ImageCycleView) mView.findViewById(R.id.main_imageView03);
		main_image = (ImageView) mView.findViewById(R.id.main_image);
		// mImageUrl is replaced with a new empty list before any ad response can fill it.
		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+ "/temp.jpg");
		mImageUrl = new ArrayList<String>();
		//小喇叭中的数据加载
		List<MsgPo> query = msgDao.queryAll();
		for (MsgPo msgPo : query) {
			list.add(msgPo.getTitle());
		}
		horizontalScrollTV = (AutoHorizontalScrollTextView) mView.findViewById(R.id.tv_kuaibao);
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				noticeText += list.get(i) + "            ";
			}
			horizontalScrollTV.setText(noticeText);
		}
		horizontalScrollTV.setOnClickListener(this);
		sv_sale = (ScrollView) mView.findViewById(R.id.sv_sale);
		initListeners();
		function_grid.setAdapter(new FunctionAdapter(mContext));
		function_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The bill item (position 3) needs only a login, while positions 0 to 2 also need
				// a verified house (state "2").
				if (position == 3) {
					if (PrefrenceUtils.getStringUser("state",MainActivity.this.mContext).equals("0")) {
						ToastUtil.showMessage(MainActivity.this.mContext,"请先登录");
						openActivity(Login_Activity.class);
						return;
					}
					openActivity(BillList.class);
					return;
				}
				// State "1" is sent to HousingList to verify a house first; only state "2" reaches
				// the switch below.
				String state = PrefrenceUtils.getStringUser("state",MainActivity.this.mContext);
				if (state.equals("0")) {
					ToastUtil.showMessage(MainActivity.this.mContext,"请先登录");
					openActivity(Login_Activity.class);
					return;
				}
				if (state.equals("1")) {
					ToastUtil.showMessage(MainActivity.this.mContext,"请先验证房屋");
					openActivity(HousingList.class);
					return;
				}
				Bundle bundle = new Bundle();
				switch (position) {
				case 0:
					openActivity(HousingList.class, bundle);
					break;
				case 1:
					openActivity(NoticeList.class, bundle);
					break;
				case 2:
					openActivity(MaintainList.class);
					break;
				case 3:
					openActivity(BillList.class, bundle);
					break;
				}
			}
		});
	}

	/**
	 * Starts SaleDetailsActivity with the shop id, image URL, name and remark as extras under
	 * SHOPID, IMG, NAME and REMARK.
	 */
	public void sendSale(int shopid, String imgurl, String name,String remark) {
		Intent intent = new Intent();
		intent.setClass(mContext, SaleDetailsActivity.class);
		intent.putExtra("SHOPID", shopid);
		intent.putExtra("IMG", imgurl);
		intent.putExtra("NAME", name);
		intent.putExtra("REMARK", remark);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.name:
			// The tag is an Integer set by inResume; 0 leads to login, 1 to house search, 2 to the
			// house list.
			int tag = (Integer) v.getTag();
			switch (tag) {
			case 0:
				openActivity(Login_Activity.class);
				break;
			case 1:
				openActivity(HousingSearchActivity.class);
				break;
			case 2:
				openActivity(HousingList.class);
				break;
			}
			break;
		// The promotion tile is open in every state; all other views fall into the default branch
		// and its state checks.
		case R.id.tuiguang:
			openActivity(SynopsisActivity.class);
			break;
		default:
			// Same gate as the grid: state "0" goes to login, "1" to house verification, and only
			// "2" reaches the tile switch.
			String state = PrefrenceUtils.getStringUser("state", mContext);
			if (state.equals("0")) {
				ToastUtil.showMessage(mContext, "请先登录");
				openActivity(Login_Activity.class);
				return;
			}
			if (state.equals("1")) {
				ToastUtil.showMessage(mContext, "请先验证房屋");
				openActivity(HousingList.class);
				return;
			}
			switch (v.getId()) {
			case R.id.main_imageView02:
			case R.id.main_tongzhi:
			case R.id.tv_kuaibao:
				if (v.getId() == R.id.main_imageView02) {
					openActivity(NoticeList.class);
				} else {
					openActivity(NoticeList.class);
				}
				break;
			case R.id.jifen_layout:
				openActivity(GuestPassActivity.class);
				break;

			case R.id.quanyi_layout:
				openActivity(ChangeFaceEntryActivity.class);
				break;
			case R.id.zhangdan_layout:
				openActivity(CallOrderActivity.class);
				break;
			case R.id.zhenfu_layout:
				openActivity(ContactPropertyList.class);
				break;
			case R.id.jifen_center_layout:
				openActivity(IntegralMallActivity.class);
				break;
			}
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void OnResponse(String result, int requestType) {
		if (result != null) {
			String jiguang;
			String ts;
			String fkey;
			String userid;
			String COMMUNITYID;
			String BLOCKID;
			String CELLID;
			BaseModel base;
			switch (requestType) {
			// Ad response. Code "101" hides the static fallback image and fills the carousel; any
			// other code stops the carousel timer and shows the fallback. Either way, while the
			// response parses, the chain continues with registration or the notice request.
			case 4:
				BaseModel bm = DataPaser.json2Bean(result, BaseModel.class);
				if (bm != null) {
					if (bm.getCode().equals("101")) {
						main_image.setVisibility(View.GONE);
						adVO = DataPaser.json2Bean(result, ReAdVO.class);
						// 滚动图片
						mImageUrl.clear();
						for (ReAdVO.AdVO ad : adVO.getData()) {
							mImageUrl.add("https://community.example/images/"
									+ ad.getPICURL());
						}
						// With an empty ad list the carousel keeps whatever images it had before.
						if (mImageUrl.size() > 0) {
							main_mAdView.setImageResources(mImageUrl,
									mAdCycleViewListener, stype);
						}
					} else {
						main_mAdView.stopImageTimerTask();
						main_image.setVisibility(View.VISIBLE);
					}
					jiguang = PrefrenceUtils.getStringUser("JIGUANG", mContext);
					if (jiguang.equals("0")) {
						userid = PrefrenceUtils.getStringUser("userId",
								mContext);
						if (!userid.equals("0")) {
							registerJPush(userid);
						}
					} else {
						// 获取小喇叭公告的地址

						COMMUNITYID = PrefrenceUtils.getStringUser(
								"COMMUNITYID", mContext);

						BLOCKID = PrefrenceUtils.getStringUser("BLOCKID",
								mContext);

						CELLID = PrefrenceUtils.getStringUser("CELLID",
								mContext);

						ts = System.currentTimeMillis() + "";
						fkey = c2BHttpRequest.getKey(COMMUNITYID, ts);
						// A stored literal text "null" is sent as an empty parameter instead of
						// the word; a missing value is passed through as is.
						if (BLOCKID != null && "null".equals(BLOCKID)) {
							BLOCKID = "";
						}
						if (CELLID != null && "null".equals(CELLID)) {
							CELLID = "";
						}
						c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getNotice.do"
								+ "?COMMUNITYID=" + COMMUNITYID + "&BLOCKID="
								+ BLOCKID + "&CELLID=" + CELLID + "&FKEY="
								+ fkey + "&TIMESTAMP=" + ts, 2);
					}
				}
				break;
			// The notice request is sent even when registration fails; only code "101" records
			// JIGUANG as "1", so a failed registration is retried on the next ads response or
			// refresh.
			case 3:// 注册
				base = DataPaser.json2Bean(result, BaseModel.class);
				if (base != null) {
					if (base.getCode().equals("101")) {// 注册成功
						PrefrenceUtils.saveUser("JIGUANG", "1", mContext);// 存储到偏好用于判断是否注册成功
					}
					// 获取小喇叭公告的地址
					COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID",mContext);
					BLOCKID = PrefrenceUtils.getStringUser("BLOCKID", mContext);
					CELLID = PrefrenceUtils.getStringUser("CELLID", mContext);
					ts = System.currentTimeMillis() + "";
					fkey = c2BHttpRequest.getKey(COMMUNITYID, ts);
					if (BLOCKID != null && "null".equals(BLOCKID)) {
						BLOCKID = "";
					}
					if (CELLID != null && "null".equals(CELLID)) {
						CELLID = "";
					}
					c2BHttpRequest.getHttpResponse("https://community.example/ylin/appcity/getNotice.do"+ "?COMMUNITYID=" + COMMUNITYID + "&BLOCKID="+ BLOCKID + "&CELLID=" + CELLID + "&FKEY="+ fkey + "&TIMESTAMP=" + ts, 2);
				}
				break;
			// On code "101" with an empty data list this returns early, keeping the cache and
			// ticker as they were. Otherwise the cache is wiped and refilled in server order, and
			// list mirrors the titles.
			case 2:// 小喇叭
				RsMsg resultInfo = DataPaser.json2Bean(result, RsMsg.class);
				if (resultInfo != null) {
					if ("101".equals(resultInfo.getCode())) {
						if (resultInfo.getData().size() == 0) {
							return;
						}
						msgDao.deleteAll();
						List<String> listTemp = new ArrayList<String>();
						for (Msg msg : resultInfo.getData()) {
							msgDao.insert(msg);
							listTemp.add(msg.getNOTICETITLE());
						}
						list.clear();
						list.addAll(listTemp);
						handler1.sendEmptyMessage(1);
					} else {
						List<String> listTemp = new ArrayList<String>();
						listTemp.add("暂无通知");
						list.clear();
						list.addAll(listTemp);
						handler1.sendEmptyMessage(1);
					}
				}
				break;
			}
		}
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * With a null bundle the intent carries no extras.
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(mContext, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	private void initListeners() {
	}

	/**
	 * 描述：刷新
	 */
	@Override
	public void onRefresh() {
		// The spinner stays at least 2000 ms, then refresh() runs and the spinner is stopped; the
		// new requests may still be in flight at that point.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 2000);
	}

	/**
	 * Grid items 0 to 3 are house management, notices, repair and property bill, in the order
	 * onItemClick switches on.
	 */
	class FunctionAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		String[] names;
		int[] icons;

		public FunctionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			names = new String[12];
			icons = new int[12];
			icons[0] = R.drawable.yijiankaimen;
			icons[1] = R.drawable.gonggao;
			icons[2] = R.drawable.baoxiu;
			icons[3] = R.drawable.wuyezhangdan;
			names[0] = "房屋管理";
			names[1] = "通知公告";
			names[2] = "在线报修";
			names[3] = "物业账单";
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated for every call and convertView is never reused.
			convertView = inflater.inflate(R.layout.cat_grid_item, null);
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			iv_icon.setBackgroundResource(icons[position]);
			tv_name.setText(names[position]);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Fixed at 4, so positions stay within the filled slots 0 to 3 of names and icons.
			return 4;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
