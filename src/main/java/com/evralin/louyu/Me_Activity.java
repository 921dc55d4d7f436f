/*
 * Builds the "me" tab as a fragment: it inflates its layout once, wires click handling, and on
 * every onResume re-reads the stored login state, role, housing name, photo and indoor-unit flag
 * from PrefrenceUtils to set header text and row visibility. The stored "state" drives the screen:
 * "0" means not logged in, "1" logged in without a verified house, "2" verified. The header text
 * keeps this value as its tag so onClick can route to login, house search or profile. Other
 * entries pass through checkLogin or checkHousing, which show a toast, redirect and return false
 * when the state is too low.
 */
package com.evralin.louyu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.CircleImageView;

public class Me_Activity extends Fragment implements View.OnClickListener {

	private RelativeLayout rl_car;
	private RelativeLayout rl_house;
	private RelativeLayout rl_people;
	private RelativeLayout rl_face;
	private LinearLayout lin_finger;
	private TextView my_hous;
	private TextView textView12;
	private LinearLayout lin_layout10;
	private LinearLayout rel_layout11;
	private RelativeLayout rel_layout10;
	private LinearLayout lin_face;
	private RelativeLayout rel_layout8;
	private CircleImageView me_image;
	private TextView rel_layout4;
	private TextView rel_layout2;
	/**
	 * Inflated root kept across onCreateView calls so views, listeners and the image loader are
	 * set up once per fragment instance.
	 */
	private View mView;
	private Context mContext;
	private Object[] imageLoadObj;
	/**
	 * Role code read from preferences in inResume; it starts as "O", so the first initView pass
	 * shows the owner-only rows until inResume applies the stored role.
	 */
	private String USERTYPE = "O";

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later onCreateView the cached root is returned as is, skipping inflation, image
		// loader setup and listener wiring.
		if (mView == null) {
			mContext = getActivity();
			mView = layoutInflater.inflate(R.layout.me_layout, container, false);
			// The returned array is handed back to ImageLoadUtils.loadImage in inResume for the
			// avatar.
			imageLoadObj = ImageLoadUtils.initImageLoad(mContext);// 初始化图片加载相关对象
			initView();
			// Fills the header at once; onResume calls it again through refresh, so on first
			// display it runs twice.
			inResume();
			return mView;
		} else {
			return mView;
		}
	}

	/**
	 * The stored state must be an integer string, since Integer.parseInt throws on anything else;
	 * values other than 0, 1 and 2 leave the header text and tag as they were.
	 */
	private void inResume() {
		// mContext is set only in onCreateView, so a refresh before the view exists does nothing.
		if (mContext != null) {
			USERTYPE = PrefrenceUtils.getStringUser("USERTYPE", mContext);
			int state = Integer.parseInt(PrefrenceUtils.getStringUser("state", mContext));
			switch (state) {
			case 0:
				// The tag mirrors the state so onClick can route without reading preferences
				// again.
				textView12.setTag(0);
				textView12.setText("登录/注册");
				break;
			case 1:
				textView12.setTag(1);
				textView12.setText("您尚未认证（点击认证房屋）");
				break;
			case 2:
				textView12.setTag(2);
				String type = "";
				switch (USERTYPE) {
				case "R":
					type = "身份：（租客）";
					break;
				case "F":
					type = "身份：（家属）";
					break;
				case "O":
					type = "身份：（业主）";
					break;
				}
				// The header shows the stored HOUSING on one line and the role label on the next;
				// an unknown role code leaves the second line empty.
				textView12.setText(PrefrenceUtils.getStringUser("HOUSING", mContext) + "\n" + type);
				if (lin_layout10 != null) {
					// 租客和家属不显示这两个入口
					switch (USERTYPE) {
					case "R":
					case "F":
						lin_layout10.setVisibility(View.GONE);
						lin_face.setVisibility(View.GONE);
						break;
					case "O":
						lin_layout10.setVisibility(View.VISIBLE);
						lin_face.setVisibility(View.VISIBLE);
						break;
					}
				}
				break;
			}
			String imgName = PrefrenceUtils.getStringUser("photo", mContext);
			// A missing, empty or "0" photo name falls back to the default drawable; any other
			// name is appended to the image base URL and loaded.
			if (imgName == null || imgName.equals("0") || "".equals(imgName)) {
				me_image.setBackgroundResource(R.drawable.default_driver);
			} else {
				ImageLoadUtils.loadImage(imageLoadObj, "https://shequ.example/images/" + imgName, me_image);
			}
			// These three rows are hidden after the role switch above, so lin_face ends hidden in
			// every state.
			lin_face.setVisibility(View.GONE);
			rel_layout8.setVisibility(View.GONE);
			rel_layout10.setVisibility(View.GONE);
			String INDOORUNIT_REQD = PrefrenceUtils.getStringUser("INDOORUNIT_REQD", mContext);
			// Only the exact value "T" shows the indoor-unit row; equals is called on the stored
			// value, so it must be non-null.
			if (INDOORUNIT_REQD.equals("T")) {
				rel_layout11.setVisibility(View.VISIBLE);
			} else {
				rel_layout11.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Public entry for re-reading preferences; onResume goes through it as well.
	 */
	public void refresh() {
		inResume();
	}

	private void initView() {
		my_hous = (TextView) mView.findViewById(R.id.my_hous);
		lin_layout10 = (LinearLayout) mView.findViewById(R.id.lin_layout10);
		lin_face = (LinearLayout) mView.findViewById(R.id.lin_face);
		lin_finger = (LinearLayout) mView.findViewById(R.id.lin_finger);
		rel_layout8 = (RelativeLayout) mView.findViewById(R.id.rel_layout8);
		rel_layout10 = (RelativeLayout) mView.findViewById(R.id.rel_layout10);
		rl_car = (RelativeLayout) mView.findViewById(R.id.rl_car);
		rl_house = (RelativeLayout) mView.findViewById(R.id.rl_house);
		rl_people = (RelativeLayout) mView.findViewById(R.id.rl_people);
		rl_face = (RelativeLayout) mView.findViewById(R.id.rl_face);
		rel_layout11 = (LinearLayout) mView.findViewById(R.id.rel_layout11);

		// 租客和家属不显示这两个入口
		switch (USERTYPE) {
		case "R":
		case "F":
			lin_layout10.setVisibility(View.GONE);
			lin_face.setVisibility(View.GONE);
			break;
		case "O":
			lin_layout10.setVisibility(View.VISIBLE);
			lin_face.setVisibility(View.VISIBLE);
			break;
		}

		rel_layout4 = (TextView) mView.findViewById(R.id.rel_layout4);
		rel_layout2 = (TextView) mView.findViewById(R.id.rel_layout2);
		textView12 = (TextView) mView.findViewById(R.id.textView12);
		// Clicks on the header are routed by its tag, which only inResume sets, so initView has to
		// run before inResume.
		textView12.setOnClickListener(this);
		my_hous.setOnClickListener(this);
		rel_layout4.setOnClickListener(this);
		rel_layout2.setOnClickListener(this);
		rl_car.setOnClickListener(this);
		rl_house.setOnClickListener(this);
		rl_people.setOnClickListener(this);
		rl_face.setOnClickListener(this);
		me_image = (CircleImageView) mView.findViewById(R.id.me_image);
		me_image.setOnClickListener(this);

		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout);
		// Rows without their own setOnClickListener call above, such as lin_face, lin_finger or
		// rel_layout11, reach onClick through this loop, which covers the direct children of the
		// layout container.
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setOnClickListener(this);
		}
		me_image.setBackgroundResource(R.drawable.default_driver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView12:// 按照状态判断是否点击，登录、认证、已认证
			int state = (Integer) v.getTag();
			// 0 opens login, 1 the house search and 2 member info, matching the texts inResume set
			// for each state.
			switch (state) {
			case 0:// 去登录
				openActivity(Login_Activity.class);
				break;
			case 1:// 去认证
				openActivity(HousingSearchActivity.class);
				break;
			case 2:// 去个人资料
				openActivity(MemberInfoActivity.class);
				break;
			}
			break;
		case R.id.my_hous:
			// my_hous and rl_house open the same list, but my_hous only needs a login while
			// rl_house also needs a verified house.
			if (checkLogin()) {
				openActivity(HousingList.class);
			}
			break;
		case R.id.rl_house:
			if (checkHousing()) {
				openActivity(HousingList.class);
			}
			break;
		case R.id.rel_layout4: // 跳蚤市场
			if (checkHousing()) {
				// FleaMarketActivity receives index 1 as an extra.
				Bundle bundle = new Bundle();
				bundle.putInt("index", 1);
				openActivity(FleaMarketActivity.class, bundle);
			}
			break;
		case R.id.rel_layout2: // 房屋租赁
			if (checkHousing()) {
				openActivity(MyHouseLeaseList.class);
			}
			break;
		case R.id.rl_car: // 车位申请
			if (checkHousing()) {
				openActivity(StallApplyActivity.class);
			}
			break;
		case R.id.rl_face: // 人脸更新
			if (checkLogin()) {
				openActivity(FaceRenewList.class);
			}
			break;
		case R.id.rl_people: // 成员管理
			if (checkHousing()) {
				openActivity(MemberMangerActivity.class);
			}
			break;

		case R.id.lin_face: // 人脸录入
			if (checkHousing()) {
				openActivity(FaceEntryActivity.class);
			}
			break;
		case R.id.lin_finger: // 二维码
			if (checkLogin()) {
				openActivity(QRCodeActivity.class);
			}
			break;
		case R.id.rel_layout11: // 室内机
			if (checkHousing()) {
				openActivity(IndoorUnitActivity.class);
			}
			break;
		case R.id.rel_layout1: // 反馈
			if (checkHousing()) {
				openActivity(FeedbackActivity.class);
			}
			break;
		case R.id.rel_layout3: // 设置
			openActivity(SetActivity.class);
			break;
		case R.id.me_image:
			if (checkLogin()) {
				openActivity(MemberInfoActivity.class);
			}
			break;
		case R.id.rel_layout5: // 地址管理
			if (checkHousing()) {
				openActivity(AddressManageActivity1.class);
			}
			break;
		case R.id.rel_layout8: // 开门记录
			if (checkHousing()) {
				openActivity(OpenDoorRecordActivity.class);
			}
			break;
		case R.id.lin_layout10: // 呼叫顺序
			if (checkHousing()) {
				openActivity(CallOrderActivity.class);
			}
			break;
		case R.id.rel_layout13: // 门禁模式
			if (checkHousing()) {
				openActivity(AccessControl_Mdoe_Activity.class);
			}
			break;
		}
	}

	/**
	 * Treats only the stored value "0" as logged out; it then shows a toast, opens the login
	 * screen and returns false so the caller opens nothing else.
	 */
	private boolean checkLogin() {
		String state = PrefrenceUtils.getStringUser("state", mContext);
		if (state.equals("0")) {
			ToastUtil.showMessage(mContext, "请先登录");
			openActivity(Login_Activity.class);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Like checkLogin but also rejects state "1", sending the user to HousingList rather than the
	 * house search the header uses; only states other than "0" and "1" pass.
	 */
	private boolean checkHousing() {
		String state = PrefrenceUtils.getStringUser("state", mContext);
		if (state.equals("0")) {
			ToastUtil.showMessage(mContext, "请先登录");
			openActivity(Login_Activity.class);
			return false;
		} else if (state.equals("1")) {
			ToastUtil.showMessage(mContext, "请先验证房屋");
			openActivity(HousingList.class);
			return false;
		} else {
			return true;
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(mContext, cls));
	}

	/**
	 * Copies the bundle's extras into the intent before starting the activity.
	 */
	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
