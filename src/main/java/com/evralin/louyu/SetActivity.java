/*
 * Settings screen that shows the app version and cache size and routes each row tap to a screen or
 * a confirmation dialog. Dialog rows pass a type of 1, 2 or 3, and the dialog calls back
 * getChoiceData with that type to dial the hotline, clear the cache or go to login. Measuring and
 * clearing the cache both run on CacheThread and are throttled to once an hour by timestamps in
 * the "cache" preferences. Inside that hour, the stored size is shown or a success toast appears
 * instead. Results return through cachehandler, which stores the size and updates the label.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evralin.louyu.app.App;
import com.evralin.louyu.dialog.CommonSetHintDialog;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.update.CacheThread;
import com.evralin.louyu.update.DataCleanManager;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.SwitchButton;

/**
 * 设置
 */
@SuppressLint("NewApi")
public class SetActivity extends BaseActivity implements View.OnClickListener, CommonSetHintDialog.onCheckedChanged {
	private SwitchButton sb_msg_remind;// 消息提醒
	private SwitchButton sb_msg_voice;// 声音提醒
	private SwitchButton sb_msg_shake;// 震动提醒
	private TextView tv_clean_cache;// 清除缓存
	private TextView tv_current_versions;// 当前V版本
	private TextView tv_new_versions;// 最新版本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity_layout);
		initView();
		initData();
	}

	protected void initView() {
		sb_msg_remind = (SwitchButton) findViewById(R.id.sb_msg_remind);
		sb_msg_voice = (SwitchButton) findViewById(R.id.sb_msg_voice);
		sb_msg_shake = (SwitchButton) findViewById(R.id.sb_msg_shake);
		tv_clean_cache = (TextView) findViewById(R.id.tv_clean_cache);
		tv_current_versions = (TextView) findViewById(R.id.tv_current_versions);
		tv_new_versions = (TextView) findViewById(R.id.tv_new_versions);

		findViewById(R.id.rel_synopsis).setOnClickListener(this);
		// 客服热线
		RelativeLayout rel_phone = (RelativeLayout) findViewById(R.id.rel_phone);
		rel_phone.setOnClickListener(this);
		// The hotline row is hidden when the running package equals App.neutralPackage.
		if(App.packageName.equals(App.neutralPackage)){
			rel_phone.setVisibility(View.GONE);
		}
		findViewById(R.id.rel_feedback).setOnClickListener(this);
		findViewById(R.id.rel_clean_cache).setOnClickListener(this);
		findViewById(R.id.rel_exit).setOnClickListener(this);

		findViewById(R.id.rel_versions).setOnClickListener(this);
		findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rel_policy).setOnClickListener(this);
		// 消息提醒默认开启
		sb_msg_remind.setOn(true);
		// 声音提醒默认开启
		sb_msg_voice.setOn(true);
		// 震动提醒默认开启
		sb_msg_shake.setOn(true);

		// 获取当前版本號
		PackageManager pm = getPackageManager();
		// If the lookup fails, versions stays null and the label shows "null".
		String versions = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versions = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_current_versions.setText("版本升级(当前V" + versions + ")");
	}

	protected void initData() {
		getCacheSize();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_synopsis:// 简介
			openActivity(SynopsisActivity.class);
			break;
		case R.id.rel_phone:// 客服热线
			showDialog("拨打电话", "客服热线:" + getString(R.string.setPhone), 1);
			break;
		case R.id.rel_feedback:// 意见反馈
			if (checkHousing())
				openActivity(FeedbackActivity.class);
			break;
		case R.id.rel_clean_cache:// 清除缓存
			showDialog("清楚缓存", "确定清除缓存吗？", 2);
			break;
		case R.id.rel_exit:// 退出
			// Both branches use type 3, so confirming either dialog opens login and finishes this
			// screen.
			if(PrefrenceUtils.getStringUser("userId", this).equals("0") ){
				showDialog("提示", "您还未登陆", 3);
			}else
			  showDialog("退出", "确定退出吗？", 3);
			break;
		case R.id.rel_versions:// 版本号
			break;
			// 隐私政策
		case R.id.rel_policy:
			Intent intent=new Intent(SetActivity.this, PrivacyPolicyActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A "state" of "0" sends the user to login and "1" to the housing list, and both return false.
	 * Any other value allows the action.
	 */
	private boolean checkHousing() {
		String state = PrefrenceUtils.getStringUser("state", SetActivity.this);
		if (state.equals("0")) {
			ToastUtil.showMessage(this, "请先登录");
			openActivity(Login_Activity.class);
			return false;
		}

		if (state.equals("1")) {
			ToastUtil.showMessage(this, "请先验证房屋");
			openActivity(HousingList.class);
			return false;
		}

		return true;

	}
	
	/**
	 * The type is handed to the dialog and comes back unchanged in getChoiceData.
	 */
	public void showDialog(String tittle, String msg, int type) {
		CommonSetHintDialog dialog = new CommonSetHintDialog(this, R.style.dialog, type);
		((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
		dialog.setOnCheckedChanged(this);
		dialog.show();
	}

	// 清除缓存
	public void clearCache() {
		// The hour is 1*60*60*1000 = 3,600,000 ms. A clear 30 minutes after the last one shows the
		// success toast without starting CacheThread.
		SharedPreferences prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
		// 最后一次的清除缓存时间
		long lastcachetime = prefs.getLong("lastcleartime", 0);
		// 大于一个小时可以继续清除
		if (lastcachetime == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lastcleartime", System.currentTimeMillis());
			editor.commit();
			// Passes true, where getCacheSize passes false.
			new CacheThread(this, cachehandler, true).start();
			
		} else {
			if ((System.currentTimeMillis() - lastcachetime) > (1 * 60 * 60 * 1000)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastcleartime", System.currentTimeMillis());
				editor.commit();
				new CacheThread(this, cachehandler, true).start();
			} else {
				Toast.makeText(this, "成功清除缓存", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Within an hour of the last measurement, the label is rebuilt from the stored "lastgetsize"
	 * instead of starting a thread.
	 */
	public void getCacheSize() {
		SharedPreferences prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
		// 最后一次的获取缓存时间
		long lastthreadtime = prefs.getLong("lastgettime", 0);
		// 获取最后一次的缓存大小
		long lastcacahesize = prefs.getLong("lastgetsize", 0);
		// 大于一个小时可以继续更新
		if (lastthreadtime == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			// The timestamp is saved before the thread starts, so a second call within the hour
			// shows the stored size even if that thread has not finished.
			editor.putLong("lastgettime", System.currentTimeMillis());
			editor.commit();
			new CacheThread(this, cachehandler, false).start();
		} else {
			if ((System.currentTimeMillis() - lastthreadtime) > (1 * 60 * 60 * 1000)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastgettime", System.currentTimeMillis());
				editor.commit();
				new CacheThread(this, cachehandler, false).start();
			} else {
				tv_clean_cache.setText("清除缓存(" + DataCleanManager.getFormatSize(lastcacahesize) + ")");
			}
		}
	}

	/**
	 * Only what == 101 carries a Long size in obj, and any other message stores and shows 0. Both
	 * cache threads report here, so the label always reflects the last message received.
	 */
	Handler cachehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			long cachesize = 0;
			if (msg.what == 101) {
				cachesize = (Long) msg.obj;
			}
			SharedPreferences prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lastgetsize", cachesize);
			editor.commit();
			tv_clean_cache.setText("清除缓存(" + DataCleanManager.getFormatSize(cachesize) + ")");
		};
	};

	@Override
	public void getChoiceData(int type) {
		switch (type) {
		case 1://拨打电话 
			
			// ACTION_CALL dials directly, without a dialer screen, and needs the CALL_PHONE
			// permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.setPhone))));
			
			break;
		case 2://清除缓存 
			clearCache();	
			break;
		case 3://退出
			 // Opens login and closes settings, whether or not a user was logged in.
			 openActivity(Login_Activity.class);
			 finish();
			break;
		default:  
		} 
	}
}
