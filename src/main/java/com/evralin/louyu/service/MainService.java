/*
 * Background service that registers one permission-guarded receiver for push messages,
 * connectivity changes, notification clearing and door-open requests, and binds the stored user id
 * as the push alias. Door-open broadcasts become signed HTTP requests whose replies are shown as
 * toasts by the listener made in onCreate. A main-thread Handler turns message codes into toasts,
 * a broadcast or a forced logout, and also retries a timed-out alias call after 60 seconds. The
 * receiver lives from onCreate to onDestroy.
 */
package com.evralin.louyu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evralin.louyu.Login_Activity;
import com.evralin.louyu.Manifest;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.ExampleUtil;
import com.evralin.louyu.util.NetUtils;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.vo.BaseModel;

import java.util.Set;

public class MainService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Vibrator vibrator;
	
	protected Handler handler=null;

	private NotificationManager manager;
	public static final String CALL = "CLL_REGISTER";
	public static final String SMART_CONTROL = "smart.control";
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final String OPEN_DOOR="MAINSERIVCE_OPEN_DOOR";
	public static String fromNo;
	public static String info;
	public static final String NOTIFICATIONMANAGER_CANCEL="notificationManager.cancel";
	
	PendingIntent mPendingIntent = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	@Override
	public void onCreate() {//实现service的第一步
		super.onCreate();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The handler must exist before initJPush, since the alias callback posts its retry to it.
		initHandler();
		JPushInterface.getRegistrationID(getApplicationContext());
		initJPush();
		// One listener is shared by every door-open request. Code "101" shows a success toast, any
		// other code shows the reply's own message, and a null or unparsable reply shows nothing.
		c2BHttpRequest=new C2BHttpRequest(new HttpListener() {
			@Override
			public void OnResponse(String response, int requestType) {
				if(response!=null){
					BaseModel model=DataPaser.json2Bean(response, BaseModel.class);
					if(model!=null){
						if(model.getCode().equals("101")){
							
							ToastUtil.showMessage(getApplication(), "开门成功");
						}else{
							ToastUtil.showMessage(getApplication(), model.getMsg());
						}
					}
				}
			}
		});
		c2BHttpRequest.setShow(false);
		
	}
    
	private void initJPush(){
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(SMART_CONTROL);
        filter.addAction(NOTIFICATIONMANAGER_CANCEL);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
        filter.addAction(CALL);
        filter.addAction(OPEN_DOOR);
        filter.addAction("JPush");
        filter.addAction("call");
        // Only senders holding the app's RECEIVE_MSG permission reach this receiver; the high
        // priority only affects ordered broadcasts.
        registerReceiver(mMessageReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
        
		 
		String uid=PrefrenceUtils.getStringUser("userId",getApplicationContext());
		// A stored id of "0" skips the alias call, whereas the "JPush" action sets it later
		// without this check.
		if(uid.equals("0")){
			return;
		}
		JPushInterface.setAliasAndTags(getApplicationContext(), uid, null, mAliasCallback);
            
	}

	public class MessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The switch runs on the action string; CALL and "call" are accepted but do nothing.
			String action = intent.getAction();
			switch (action) {
			case ConnectivityManager.CONNECTIVITY_ACTION:
				if(!NetUtils.isNetworkConnected(getApplicationContext())){
					Toast.makeText(context, "当前网络不可用，请检查网络", Toast.LENGTH_LONG).show();
				}
				break;
			case MESSAGE_RECEIVED_ACTION:
				String messge = intent.getStringExtra(KEY_MESSAGE);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				ToastUtil.showMessage(getApplicationContext(), showMsg.toString());
				break;
			case CALL:
				break;
			case NOTIFICATIONMANAGER_CANCEL:
				cancelNotify();
				break;
			case "JPush":
				 // Rebinds the alias to whatever user id is stored at that moment.
				 JPushInterface.setAliasAndTags(getApplicationContext(),PrefrenceUtils.getStringUser("userId",getApplicationContext()), null, mAliasCallback);
				break;
			case "call":
				break;
			case OPEN_DOOR:
				// The lock and community ids come from the sender's extras. FKEY is signed from
				// the community id and the same millisecond timestamp that is sent as TIMESTAMP,
				// and the reply to request type 2 goes to the listener built in onCreate.
				String lockMac=intent.getStringExtra("lockMac");
				String lockId=intent.getStringExtra("lockId");
				String communityId=intent.getStringExtra("communityId");
				String uid=PrefrenceUtils.getStringUser("userId",context);
				String time= ""+System.currentTimeMillis();
				String key=c2BHttpRequest.getKey(communityId, time);
				c2BHttpRequest.getHttpResponse("https://api.app.example/ylin/appcity/auth/openDoor"+"?COMMUNITYID="+communityId+
						"&USERID="+uid+"&LOCKMAC="+lockMac+
						"&LOCKID="+lockId+"&FKEY="+key+
						"&TIMESTAMP="+time, 2);
				break;
			default:
				break;
			}
		}
	}

	protected void initHandler() {
		// Created on the thread running onCreate, which for a service is the main thread, so
		// handleMessage runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// What 1 carries a status in arg1: 404 and 200 have their own toasts, and any
				// other status shows the offline message.
				case 1:
					switch (msg.arg1) {
					case 404:
						ToastUtil.showMessage(getApplicationContext(), "操作失败，室内主机不存在");
						break;
					case 200:
						ToastUtil.showMessage(getApplicationContext(), "操作成功...");
						break;
					default:
						ToastUtil.showMessage(getApplicationContext(), "操作失败，室内主机不在线，请检查网络或重启室内主机");
						break;
					}
					break;
				case 10:
					
					break;
				case 2:
					break;
				case 3:
					Intent i =new Intent("huhutongCall");
					sendBroadcast(i);
					break;
				// Posted by the alias callback 60 seconds after a timeout, and retries
				// setAliasAndTags with the current user id.
				case 101:
					JPushInterface.setAliasAndTags(getApplicationContext(),PrefrenceUtils.getStringUser("userId",getApplicationContext()), null, mAliasCallback);
					break;
				case 106:
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "您的帐号在异地登录，请及时更改密码！", Toast.LENGTH_LONG).show();
					break;
				// Forced logout: Util.exit runs, then the login screen starts;
				// FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its own.
				case 5:
					Toast.makeText(getApplicationContext(), "该账号已在其他设备登录，请重新登录！", Toast.LENGTH_LONG).show();
					Util.exit(getApplicationContext());
					Intent in=new Intent(getBaseContext(),Login_Activity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
					break;
				default:
					break;
				}
			}
		};
	}

	private MessageReceiver mMessageReceiver;

	private TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i("", "Set tag and alias success");
				break;
			// Code 6002 is a timeout. With a network connection a retry is queued as message 101
			// after 60000 ms, and each further timeout queues another, so retries repeat until
			// success or until the network drops. Without a connection no retry is scheduled, and
			// any other non-zero code is only logged.
			case 6002:
				Log.i("", "Failed to set alias and tags due to timeout. Try again after 60s.");
				if (ExampleUtil.isConnected(getApplicationContext())){
					handler.sendEmptyMessageDelayed(101, 60000);
				}
				else {
					Log.i("", "No network");
				}
				break;
			default:
				Log.e("", "Failed with errorCode = " + code);
			}
		}
	};

	/**
	 * Clears every notification the app has posted, not just one.
	 */
	public void cancelNotify() {
		if (manager != null) {
			manager.cancelAll();
		}
	}
	C2BHttpRequest c2BHttpRequest=null;
	private String token=null;
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initJPush.
		unregisterReceiver(mMessageReceiver);
	}
}
