/*
 * Lists the user's registered cars and lets them act on one: apply for or cancel a month card,
 * lock, unlock or delete it, plus a remaining-space query and a picker of cars for the owner-pays
 * option. onResume fetches the car list as request type 1. Tapping a row stores that car's
 * community ID, slot RID and plate in fields and opens a CarHintDialog chosen by the car's state.
 * The dialog's choice comes back through getChoiceData, which posts the matching action with those
 * stored fields as request type 3. OnResponse dispatches on request type: 1 fills the list, 2
 * shows remaining spaces, and 3 toasts the server message, reloading the list on code "101". Each
 * request sent carries an FKEY built by C2BHttpRequest.getKey from one ID and the same timestamp
 * it sends.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.StallApplyAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.CarHintDialog;
import com.evralin.louyu.dialog.CarRemainHintDialog;
import com.evralin.louyu.dialog.GetCarListDialog;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.BaseOtherModel;
import com.evralin.louyu.vo.MyReslutMsg;
import com.evralin.louyu.vo.RsStallApplyVO;

import java.util.ArrayList;
import java.util.List;

public class StallApplyActivity extends MBaseActivity implements
		View.OnClickListener, HttpListener, CarHintDialog.onCheckedChanged,
		AdapterView.OnItemClickListener, GetCarListDialog.onCheckedChanged {

	private StallApplyActivity mContext;
	private ListView message_listView1;
	/**
	 * Stays null until the first car-list response with non-null data, then holds that response's
	 * data, which the adapter also displays.
	 */
	private List<RsStallApplyVO.StallApplyVO> list = null;
	RsStallApplyVO rsStallApply;

	/**
	 * These three fields are written by onItemClick and read later by getChoiceData, so an action
	 * always targets the row tapped most recently.
	 */
	private String CARNO = null;// 查询车牌；
	private String COMMUNITYID = null;// 车位对应的小区ID；
	private String RID = null;// 申请月卡车位rid;

	private String userId;
	private C2BHttpRequest c2BHttpRequest;

	/**
	 * Action codes that getChoiceData compares against the index handed back by a dialog.
	 */
	final private int Cancle = 0;// 取消
	final private int payMoney = 11;// 缴费
	final private int applyCard = 12;// 申请月卡
	final private int cancleCard = 21;// 取消月卡
	final private int lockCar = 13;// 锁车
	final private int unlockCar = 31;// 解锁
	final private int deleteCar = 14;// 删除车辆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stall_apply_layout);
		mContext = this;
		initView();

		// Created after initView but before onResume runs, so initData can rely on it being
		// non-null.
		c2BHttpRequest = new C2BHttpRequest(mContext, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the list is refetched after coming back from
		// StallApplyAddActivity, for example.
		initData();
	}

	private void initData() {
		userId = PrefrenceUtils.getStringUser("userId", mContext);
		// 向服务器查询我的车辆详情
		String strTimestamp = "" + System.currentTimeMillis();
		// The key is derived from the user ID plus this exact timestamp, so both are sent
		// alongside it.
		String strFkey = c2BHttpRequest.getKey(userId, strTimestamp);
		String url = "https://api.example/ylin/apppark/getMyCar.do" + "?USERID=" + userId
				+ "&FKEY=" + strFkey + "&TIMESTAMP=" + strTimestamp + "&SecretKey=YOUR_SECRET_KEY";
		// Type 1 routes the reply to the list-filling branch of OnResponse.
		c2BHttpRequest.getHttpResponse(url, 1);

		System.out.println("StallApplyActivity:查询我的车辆url:" + "https://api.example/ylin/apppark/getMyCar.do"
				+ "?USERID=" + userId + "&FKEY=" + strFkey + "&TIMESTAMP="
				+ strTimestamp);
	}

	@SuppressLint("NewApi")
	private void initView() {
		message_listView1 = (ListView) findViewById(R.id.message_listView1);
		findViewById(R.id.add_maintain).setOnClickListener(mContext);

		findViewById(R.id.regis_back).setOnClickListener(mContext);
		findViewById(R.id.txt_chaxun)
				.setOnClickListener(mContext);
		findViewById(R.id.txt_daijiao)
				.setOnClickListener(mContext);

		message_listView1.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (list == null || list.size() == 0) {
			Toast.makeText(mContext, "没有信息", Toast.LENGTH_SHORT).show();
			return;
		}

		String strState = list.get(position).getSTATE();// 状态

		// The IDs and plate are stored before the state check, so even a row with an empty state
		// overwrites the previous selection.
		COMMUNITYID = String.valueOf(list.get(position).getCOMMUNITYID());// 小区ID
		RID = String.valueOf(list.get(position).getRID());// 车位ID
		CARNO = list.get(position).getCARNO();// 车牌号

		if (strState == null || "".equals(strState)) {
			return;
		}

		// Each state picks the dialog index and title: "P" gives index 2 titled for locking, "L"
		// gives 3 titled for unlocking, "C" and "A" share 0, "B" gives 1; any other state opens no
		// dialog.
		switch (strState) {
		case "P":// 月卡车
			ToastUtil.showMessage1(mContext, "月卡车", 300);
			setdialogValue(null, 2, "锁车");
			break;
		case "L":// 锁车
			ToastUtil.showMessage1(mContext, "车已锁", 300);
			setdialogValue(null, 3, "解锁");
			break;
		case "C":// 月卡未激活
		case "A":
			ToastUtil.showMessage1(mContext, "月卡未激活", 300);
			setdialogValue(null, 0, "");
			break;
		case "B":// 审核中
			ToastUtil.showMessage1(mContext, "月卡审核中", 300);
			setdialogValue(null, 1, "");
			break;
		default:
			break;
		}
	}

	@Override
	public void getChoiceData(int index) {
		RequestParams params = new RequestParams();
		String strTimestamp = "" + System.currentTimeMillis();

		System.out.println("StallApply:position:" + index);

		// Only the payment branch sends no request; it just fills params, which are then
		// discarded.
		if (index == Cancle) {
			ToastUtil.showMessage1(mContext, "已取消", 300);
		} else if (index == payMoney) {
			ToastUtil.showMessage1(mContext, "点击缴费", 300);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");
			params.addBodyParameter("CARNO", CARNO);
		} else if (index == applyCard) {
			ToastUtil.showMessage1(mContext, "申请月卡", 300);
			// 向服务器申请月卡；
			String strFkey = c2BHttpRequest.getKey(userId, strTimestamp);
			params.addBodyParameter("FKEY", strFkey);
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("USERID", userId);
			params.addBodyParameter("COMMUNITYID", COMMUNITYID);
			params.addBodyParameter("RID", RID);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");

			// All actions use request type 3, so OnResponse handles their replies identically,
			// whichever action was sent.
			c2BHttpRequest.postHttpResponse(
					"https://api.example/ylin/apppark/applyMonthCar.do?", params, 3);

		} else if (index == cancleCard) {
			ToastUtil.showMessage1(mContext, "取消月卡", 300);
			// 取消月卡;
			String strFkey = c2BHttpRequest.getKey(COMMUNITYID,
					strTimestamp);
			params.addBodyParameter("COMMUNITYID", COMMUNITYID);
			params.addBodyParameter("FKEY", strFkey);
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("CARNO", CARNO);
			params.addBodyParameter("RID", RID);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");

			c2BHttpRequest.postHttpResponse(
					"https://api.example/ylin/apppark/failMonthCar.do?", params, 3);

			System.out.println("StallApplyActivity:取消月卡url:"
					+ "https://api.example/ylin/apppark/failMonthCar.do?" + "&FKEY="
					+ strFkey + "&TIMESTAMP=" + strTimestamp + "&RID=" + RID
					+ "&CARNO=" + CARNO);

		} else if (index == lockCar) {
			ToastUtil.showMessage1(mContext, "锁车", 300);
			// 锁车;
			String strFkey = c2BHttpRequest.getKey(COMMUNITYID,
					strTimestamp);
			params.addBodyParameter("FKEY", strFkey);
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("COMMUNITYID", COMMUNITYID);
			params.addBodyParameter("CARNO", CARNO);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");

			c2BHttpRequest.postHttpResponse(
					"https://api.example/ylin/apppark/lockCar.do?", params, 3);

			System.out.println("StallApplyActivity:锁车url:"
					+ "https://api.example/ylin/apppark/lockCar.do" + "?COMMUNITYID="
					+ COMMUNITYID + "&FKEY=" + strFkey + "&TIMESTAMP="
					+ strTimestamp + "&CARNO=" + CARNO);

		} else if (index == unlockCar) {
			ToastUtil.showMessage1(mContext, "解锁", 300);
			// 解锁;
			String strFkey = c2BHttpRequest.getKey(COMMUNITYID,
					strTimestamp);
			params.addBodyParameter("COMMUNITYID", COMMUNITYID);
			params.addBodyParameter("FKEY", strFkey);
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("CARNO", CARNO);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");

			c2BHttpRequest.postHttpResponse(
					"https://api.example/ylin/apppark/unLockCar.do?", params, 3);

		} else if (index == deleteCar) {
			ToastUtil.showMessage1(mContext, "删除车辆", 300);
			// Deletion is keyed on the slot RID rather than the community ID.
			String strFkey = c2BHttpRequest.getKey(RID, strTimestamp);

			params.addBodyParameter("RID", RID);
			params.addBodyParameter("FKEY", strFkey);
			params.addBodyParameter("TIMESTAMP", strTimestamp);
			params.addBodyParameter("CARNO", CARNO);
			params.addBodyParameter("SecretKey", "YOUR_SECRET_KEY");

			c2BHttpRequest.postHttpResponse("https://api.example/ylin/apppark/delMyCar.do?",
					params, 3);

			System.out.println("StallApplyActivity:删除车辆url:"
					+ "https://api.example/ylin/apppark/delMyCar.do?" + "&FKEY=" + strFkey
					+ "&TIMESTAMP=" + strTimestamp + "&RID=" + RID + "&CARNO="
					+ CARNO);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_maintain:// 添加车辆
			openActivity(StallApplyAddActivity.class);
			break;
		case R.id.regis_back:// 退出
			finish();
			break;
		case R.id.txt_chaxun:// 余位查询
			// This local reads the community ID saved in preferences and shadows the field, so the
			// remaining-space query ignores the row last tapped and leaves the field unchanged.
			String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID",
					mContext);
			System.out.println("StallApplyActivity:余位:COMMUNITYID" + COMMUNITYID);
			String strTimestamp = System.currentTimeMillis() + "";
			String strFkey = c2BHttpRequest
					.getKey(COMMUNITYID, strTimestamp);
			String url = "https://api.example/ylin/apppark/parkSpace.do"
					+ "?COMMUNITYID="
					+ COMMUNITYID
					+ "&FKEY="
					+ strFkey
					+ "&TIMESTAMP="
					+ strTimestamp + "&SecretKey=YOUR_SECRET_KEY";
			// Type 2 sends the reply to the remaining-space dialog branch.
			c2BHttpRequest.getHttpResponse(url, 2);

			System.out.println("StallApplyActivity:余位url:"
					+ "https://api.example/ylin/apppark/parkSpace.do"
					+ "?COMMUNITYID=" + COMMUNITYID + "&FKEY=" + strFkey
					+ "&TIMESTAMP=" + strTimestamp);
			break;
		case R.id.txt_daijiao:// 车主代交
			GetCarListDialog dialog = new GetCarListDialog(mContext,
					R.style.dialog);
			// With no cars loaded the dialog is shown without a list.
			if (null != list && list.size() != 0) {
				List<RsStallApplyVO.StallApplyVO> newlist = new ArrayList<RsStallApplyVO.StallApplyVO>();
				for (int i = 0; i < list.size(); i++) {
					// 排除状态为P的数据；
					if (!"P".equals(list.get(i).getSTATE())) {
						newlist.add(list.get(i));
					}
				}
				dialog.setList(newlist);
			}
			dialog.setCanceledOnTouchOutside(false);
			// The dialog reports its selection back through getChoiceData.
			dialog.setOnCheckedChanged(mContext);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResponse(String result, int requestType) {
		System.out.println("StallApplyActivity:result" + result + "????");
		if (result == null) {
			return;
		}

		switch (requestType) {
		case 1:

			// The reply is parsed into RsStallApplyVO; a parse result of null leaves the current
			// list and adapter as they were.
			rsStallApply = DataPaser.json2Bean(result,
					RsStallApplyVO.class);
			if (rsStallApply != null) {
				String code = rsStallApply.getCode();
				if ("101".equals(code)) {// 成功
					// Null data returns before touching list, so the rows already shown stay
					// visible.
					if (rsStallApply.getData() == null) {
						ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
						return;
					}
					// An empty list still replaces the adapter, so rows from an earlier reply are
					// cleared from the screen.
					if (rsStallApply.getData().size() == 0) {
						ToastUtil.showMessage1(mContext, "当前没有消息数据！", 300);
						list = rsStallApply.getData();
						message_listView1.setAdapter(new StallApplyAdapter(mContext, list));
						return;
					}
					if (null != list && list.size() != 0) {
						list.clear();
					}
					list = rsStallApply.getData();
					StallApplyAdapter adapter = new StallApplyAdapter(mContext,
							list);
					message_listView1.setAdapter(adapter);
				}
			}
			break;
		case 2:
			BaseOtherModel baseOtherModel = DataPaser.json2Bean(result,
					BaseOtherModel.class);
			// The rid field of this reply holds a nested JSON string, which is parsed a second
			// time into MyReslutMsg below.
			String strRid = baseOtherModel == null ? null : baseOtherModel.getRid();
			System.out.println("StallApplystrRid:" + strRid);

			MyReslutMsg reslutMsg = DataPaser.json2Bean(strRid,
					MyReslutMsg.class);

			System.out.println("StallApplyreslutMsg" + reslutMsg);

			if (reslutMsg != null && !"".equals(reslutMsg)) {
				CarRemainHintDialog dialog = new CarRemainHintDialog(
						StallApplyActivity.this, R.style.dialog);
				// The dialog receives the nested message's data field.
				dialog.setdate(reslutMsg.getData());

				System.out.println("StallApplyreslutMsg.getData():"
						+ reslutMsg.getData());

				dialog.show();
			} else {
				ToastUtil.showMessage1(mContext, "当前服务器繁忙，稍后再试", 300);
			}

			break;

		case 3:
			BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
			if (baseModel != null) {
				// Only code "101" triggers initData, so a successful action refetches the list and
				// the rows show new states; other codes just show the server message.
				if ("101".equals(baseModel.getCode())) {
					initData();
					ToastUtil.showMessage(mContext, baseModel.getMsg());

				} else {
					ToastUtil.showMessage(mContext, baseModel.getMsg());
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Callers in this class pass null, so a new dialog is built on each tap.
	 */
	private void setdialogValue(CarHintDialog carHintDialog, int index,
			String strTile) {
		if (null == carHintDialog) {
			carHintDialog = new CarHintDialog(StallApplyActivity.this,
					R.style.dialog);
		}
		carHintDialog.setCanceledOnTouchOutside(false);
		carHintDialog.setIndex(index);
		// A null or empty title keeps the dialog's own default title.
		if (!(strTile == null || "".equals(strTile))) {
			carHintDialog.setStrTitle(strTile);
		}
		// The plate is passed only for the lock (2) and unlock (3) dialogs.
		if (index == 2 || index == 3) {
			carHintDialog.setCARON(CARNO);
		}
		carHintDialog.setOnCheckedChanged(mContext);
		carHintDialog.show();
	}

}
