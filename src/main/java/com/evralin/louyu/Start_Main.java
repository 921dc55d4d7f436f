/*
 * Runs the app's main screen: it hosts four bottom-tab fragments, connects the device to an MQTT
 * channel using stored credentials, logs in to the NetEase IM/AV service, and routes users to
 * login or housing verification depending on a stored "state" value. onCreate first lets
 * parseIntent handle quit, notification and call intents, and stops if one of them was handled.
 * Otherwise it builds the views, registers the upgrade/IM broadcast receiver, starts MainService
 * and initializes MQTT. Each onResume retries the IM login, checks the stored state, and fires
 * HTTP requests whose replies come back through OnResponse by request type: 1 for the upgrade
 * check, 2 for Bluetooth devices. The static hintState and isShengji values keep prompts and the
 * upgrade check from repeating while the process lives.
 */
package com.evralin.louyu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.core.persistent.IOnSubscribeListener;
import com.aliyun.alink.linksdk.channel.core.persistent.PersistentNet;
import com.aliyun.alink.linksdk.channel.core.persistent.event.IConnectionStateListener;
import com.aliyun.alink.linksdk.channel.core.persistent.event.IOnPushListener;
import com.aliyun.alink.linksdk.channel.core.persistent.event.PersistentEventDispatcher;
import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttConfigure;
import com.aliyun.alink.linksdk.channel.core.persistent.mqtt.MqttInitParams;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evralin.louyu.app.App;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.db.dao.BluetoothDevDao;
import com.evralin.louyu.base.db.dao.MsgDao;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.fragment.OpenDoorRecordFragment;
import com.evralin.louyu.popuwindow.MainPopuWindow;
import com.evralin.louyu.popuwindow.OpenDoorPopuWindow;
import com.evralin.louyu.service.MainService;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.DemoConfig;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.view.StateDialog;
import com.evralin.louyu.vo.BluetoothDev;
import com.evralin.louyu.vo.ReUpdateVO;
import com.evralin.louyu.vo.RsBluetoothDev;
import com.evralin.louyu.vo.RsHousing;
import com.evralin.louyu.vo.RsLoginToken;
import com.evralin.wangyi.LogoutHelper;
import com.evralin.wangyi.SessionHelper;
import com.evralin.wangyi.cache.DemoCache;
import com.evralin.wangyi.preference.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Start_Main extends BaseActivity implements View.OnClickListener, HttpListener, StateDialog.onStateListener {
    /**
     * Broadcast action that triggers loginWangyi; registered together with DOWNLOADFILE in
     * registerBoradcastReceiver.
     */
    public static final String WYINIT = "WYINIT";
    // 状态变量
    private Fragment currentFragment;
    /**
     * The four tab fragments are created once in initView and then hidden or shown, never
     * replaced, so each keeps its state between tab switches.
     */
    private Fragment mainActivity;
    private Fragment housingListFragment;
    private Fragment me_Activity;
    private Fragment openDoorRecordFragment;
    private TextView start_main_text01;
    private TextView start_main_text02;
    private TextView start_main_text03;
    private TextView start_main_text04;
    private ImageView start_main_image01;
    private ImageView start_main_image02;
    private ImageView start_main_image04;
    private ImageView start_main_image05;
    private LinearLayout start_main_linearLayout1;
    private LinearLayout start_main_linearLayout2;
    private LinearLayout start_main_linearLayout3;
    private LinearLayout start_main_linearLayout4;
    /**
     * Set only after parseIntent returns false, so a null value also marks an instance that
     * finished early without registering the receiver; onDestroy relies on this.
     */
    private Start_Main mContext;
    private boolean isFirstIn;
    /**
     * Text colour of the selected tab label; mDefaultColor is applied to the other three labels.
     */
    private int mSelectColor;
    private int mDefaultColor;
    /**
     * Shared request object whose replies all arrive in this class's OnResponse; the type argument
     * of each call (1 for upgrade, 2 for Bluetooth devices) selects the branch there.
     */
    private C2BHttpRequest c2BHttpRequest = new C2BHttpRequest(this, this);
    /**
     * Local store of Bluetooth devices; OnResponse type 2 empties and refills it from the server
     * list.
     */
    private BluetoothDevDao bluetoothDevDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before parseIntent, so even an instance that finishes early has a
        // content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_main);
        // parseIntent returns true when the intent was a redirect (quit, notification, active
        // call); the rest of setup is skipped, so no views, receiver or MQTT connection exist for
        // that instance.
        isFirstIn = true;
        // 解析Intent
        if (parseIntent()) {
            return;
        }
        mContext = this;
        // Colours are parsed once here and reused by every tab switch in onClick.
        mSelectColor = Color.parseColor("#778CA5");
        mDefaultColor = Color.parseColor("#A1A1A1");
        initView();
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size is published in static App fields for other screens to read.
        App.screenHeight = display.getHeight();
        App.screenWidth = display.getWidth();
        // 注册广播接收者-升级
        registerBoradcastReceiver();
        Intent intent = new Intent(this, MainService.class);
        startService(intent);
        MsgDao dao = new MsgDao(mContext);
        bluetoothDevDao = new BluetoothDevDao(mContext);
        initMqtt();
        // Re-arms the one-time upgrade check for this process; onResume or the first Bluetooth
        // reply clears it again after sending the check.
        isShengji = true;
        requestBasicPermission();
    }

    /**
     * 基本权限管理
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Permissions requested as one batch; the annotated callbacks below react to the overall
     * result for request code 100.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    /**
     * The first print logs permission status before asking; the callbacks print again afterwards
     * with false so the two states can be compared in the log.
     */
    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to MPermission, which calls the method annotated as granted,
        // denied or never-ask-again for the matching request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        // A failing toast must not stop the contact step that follows.
        try {
            ToastHelper.showToast(this, "授权成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);

        // Contact writing needs the granted contacts permission, so it runs only from this granted
        // callback.
        addContactToAddressBook();
    }

    private void addContactToAddressBook() {
        // The contacts provider is queried on a background thread to keep the lookup and insert
        // off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = Util.getDisplayNameByNumber(mContext, "073100000000");
                Log.e("louyu", "name：" + name);
                // A contact is added only when the number has no display name yet, so repeated
                // permission grants do not create duplicate entries.
                if (name == null) {
                    Util.addContact(mContext, "云对讲呼叫", "073100000000");
                }
            }
        }).start();
    }

    /**
     * Both a plain denial and a "never ask again" denial end here with the same warning toast.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        try {
            ToastHelper.showToast(this, "未全部授权，部分功能可能无法正常运行！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }


    /**
     * Checks are ordered: quit first, then an IM message notification, then an ongoing call, then
     * a call notification carrying an account. Each handled extra is removed so that the same
     * intent is not acted on twice, and true tells onCreate to stop.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        // Only the extra's presence is tested; its boolean value is not read.
        if (intent.hasExtra(EXTRA_APP_QUIT)) {
            intent.removeExtra(EXTRA_APP_QUIT);
            onLogout();
            return true;
        }
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Only one-to-one messages open a session; other session types are dropped, yet true
            // is still returned and setup is still skipped.
            switch (message.getSessionType()) {
                case P2P:
                    SessionHelper.startP2PSession(this, message.getSessionId());
                    break;
                default:
                    break;
            }
            return true;
        }

        if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
            // When no call is in progress this extra is left in place and the checks continue to
            // the account test below.
            if (AVChatProfile.getInstance().isAVChatting()) {
                intent.removeExtra("INTENT_ACTION_AVCHAT");
                Intent avChatIntent = new Intent();
                avChatIntent.setClass(this, AVChatActivity.class);
                startActivity(avChatIntent);
                return true;
            }
        }

        String account = intent.getStringExtra(AVChatExtras.EXTRA_ACCOUNT);
        // Both the notification flag and a non-empty account are needed; with an empty account the
        // method falls through and returns false.
        if (intent.hasExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION) && !TextUtils.isEmpty(account)) {
            intent.removeExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION);
            SessionHelper.startP2PSession(this, account);
            return true;
        }
        return false;
    }

    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    private void onLogout() {
        // 清理缓存&注销监听
        Preferences.saveUserToken("");
        LogoutHelper.logout();

        // finish() closes this instance, which onCreate had left only partly set up.
        finish();
    }

    /**
     * 初始化MQTT
     */
    private void initMqtt() {
        // 准备初始化参数
        DemoConfig.productKey = PrefrenceUtils.getStringUser("PRODUCTKEY", mContext);
        // Device credentials come from user preferences and are copied into static DemoConfig
        // fields that the topic and host strings below are built from.
        DemoConfig.deviceName = PrefrenceUtils.getStringUser("DEVICENAME", mContext);
        DemoConfig.deviceSecret = PrefrenceUtils.getStringUser("DEVICESECRET", mContext);
        // With productKey "a1" and deviceName "d1" this gives "/a1/d1/update" for publishing.
        DemoConfig.pubTopic = "/" + DemoConfig.productKey + "/" + DemoConfig.deviceName + "/update";
        // Gives "/sys/a1/d1/rrpc/request/+" for the same example; the "+" is the MQTT single-level
        // wildcard, so one subscription receives every request id under that path.
        DemoConfig.subTopic = "/sys/" + DemoConfig.productKey + "/" + DemoConfig.deviceName + "/rrpc/request/+";
        Log.d(TAG, "initMqtt");
        // The broker host is formed by putting the product key in front of the regional IoT
        // domain, so it depends on the stored PRODUCTKEY.
        MqttConfigure.mqttHost = "ssl://" + DemoConfig.productKey + ".iot-as-mqtt.cn-shanghai.aliyuncs.com:1883";
        MqttInitParams initParams = new MqttInitParams(DemoConfig.productKey, DemoConfig.deviceName, DemoConfig.deviceSecret);
        // 初始化网络环境
        PersistentNet.getInstance().init(this, initParams);
        // 查看网络状态
        PersistentEventDispatcher.getInstance().registerOnTunnelStateListener(connectionStateListener, false);
    }

    private void deinitMqtt() {
        Log.d(TAG, "disconnect ");
        // The state listener is removed before the channel is destroyed, so it is not called
        // during teardown.
        PersistentEventDispatcher.getInstance().unregisterOnTunnelStateListener(connectionStateListener);
        PersistentNet.getInstance().destroy();
    }

    /**
     * Subscription and push registration happen in onConnected because the subscribe call needs a
     * live connection; disconnects and failures are only logged.
     */
    private IConnectionStateListener connectionStateListener = new IConnectionStateListener() {
        @Override
        public void onConnected() {
            Log.d(TAG, "connection onConnected ");
            // 如果网络状态onConnected,订阅数据，并且注册接收所有推送的监听器
            PersistentNet.getInstance().subscribe(DemoConfig.subTopic, subscribeListener);
            PersistentEventDispatcher.getInstance().registerOnPushListener(onPushListener, false);
        }

        @Override
        public void onDisconnect() {
            Log.d(TAG, "connection onDisconnect ");
        }

        @Override
        public void onConnectFail(String errMsg) {
            Log.d(TAG, "connection onConnectFail " + errMsg);
        }
    };

    private IOnSubscribeListener subscribeListener = new IOnSubscribeListener() {
        @Override
        public void onSuccess(String topic) {
            Log.i("", "subOrunSub , onSuccess " + topic);

        }

        @Override
        public void onFailed(String topic, AError error) {
            Log.i("", "subOrunSub , onFail " + topic);

        }

        @Override
        public boolean needUISafety() {
            return false;
        }
    };

    /**
     * shouldHandle returns true, so this listener is offered pushes for every topic, not only
     * subTopic.
     */
    private IOnPushListener onPushListener = new IOnPushListener() {
        @Override
        public void onCommand(String topic, String cmd) {
        }

        @Override
        public boolean shouldHandle(String topic) {
            return true;
        }
    };


    /**
     * Broadcast action carrying an "updateFile" path extra; the receiver opens that file with the
     * package installer.
     */
    public static String DOWNLOADFILE = "DOWNLOADFILE";

    /**
     * 注册广播接收者-升级
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DOWNLOADFILE);
        myIntentFilter.addAction(WYINIT);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // action is compared by calling equals on it, so a broadcast with a null action would
            // throw; both registered actions are non-null.
            if (action.equals(DOWNLOADFILE)) {
                String updateFile = intent.getStringExtra("updateFile");
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is added because the intent may start outside this activity's normal
                // flow.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(updateFile);
                    // The authority must match the provider declared in the manifest: the package
                    // name plus ".fileprovider".
                    intent1.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file),
                            "application/vnd.android.package-archive");
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent1.setDataAndType(Uri.fromFile(new File(updateFile)), "application/vnd.android.package-archive");
                }

                startActivityForResult(intent1, 0);
            } else if (action.equals(WYINIT)) {
                loginWangyi();
            }
        }
    };

    /*** 监听在线状态
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                // The observer unregisters itself first so that a later status event cannot start
                // a second login screen.
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);

                Toast.makeText(getApplicationContext(), "该账号已在其他设备登录，请重新登录！", Toast.LENGTH_LONG).show();
                Util.exit(getApplicationContext());
                Intent intent = new Intent(getBaseContext(), Login_Activity.class);
                // NEW_TASK is needed because the start uses the base context, not this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    /**
     * 音视频登陆
     */
    private void loginWangyi() {
        // Returns early when already logged in, so calling this from every onResume does not log
        // in twice.
        if (StatusCode.typeOfValue(
                NIMClient.getStatus().getValue()) == StatusCode.LOGINED) {
            ToastUtil.showMessage(getApplication(), "音视频登陆成功...");
        } else {
            String account = PrefrenceUtils.getStringUser("MOBILE", getApplicationContext());
            String token = PrefrenceUtils.getStringUser("NETEASATOKEN", getApplicationContext());
            // A token stored as "0" or empty means no usable token, so a new one is requested from
            // the server before logging in.
            if (token.equals("0") || token.equals("")) {
                String userId = PrefrenceUtils.getStringUser("userId", getApplicationContext());
                String MOBILE = PrefrenceUtils.getStringUser("MOBILE", getApplicationContext());
                // A userId of "0" stands for no signed-in user; nothing is requested then, and the
                // IM login is simply skipped.
                if (!userId.equals("0")) {
                    ToastUtil.showMessage(getApplication(), "音视频重新生成token");
                    C2BHttpRequest tokenRequest = new C2BHttpRequest(new HttpListener() {
                        @Override
                        public void OnResponse(String json, int type) {
                            if (json != null) {
                                if (type == 1) {
                                    RsLoginToken rsLoginToken = DataPaser.json2Bean(json, RsLoginToken.class);
                                    if (rsLoginToken != null) {
                                        // Only code "101" is treated as success; the new token is
                                        // saved even when it is unusable.
                                        if (rsLoginToken.getCode().equals("101")) {
                                            String neteaseToken = rsLoginToken.getRid();
                                            PrefrenceUtils.saveUser("NETEASATOKEN", neteaseToken, getApplicationContext());
                                            // Recursion happens only for a usable token: the
                                            // second loginWangyi call then takes the login branch
                                            // below. A token of "0", "null" or "" is saved but
                                            // stops here, which prevents an endless request loop.
                                            if (!(neteaseToken.equals("0") || neteaseToken.equals("null") || neteaseToken.equals(""))) {
                                                loginWangyi();
                                            }

                                        }
                                    }
                                }

                            }
                        }
                    });
                    // setShow(false) is set before a background request such as this token fetch.
                    tokenRequest.setShow(false);
                    String timestamp = System.currentTimeMillis() + "";
                    // The FKEY parameter is derived from the userId and the same timestamp that is
                    // sent, so the two values must come from one call.
                    String fkey = C2BHttpRequest.getKey(userId, timestamp);
                    String url = "https://community.example/ylin/appcity/getNeteaseToken.do?" +
                            "USERID=" + userId + "&MOBILE=" + MOBILE +
                            "&FKEY=" + fkey + "&TIMESTAMP=" + timestamp;
                    tokenRequest.getHttpResponse(url, 1);
                }

            } else {
                // The stored mobile number serves as the IM account name.
                LoginInfo info = new LoginInfo(account, token);
                RequestCallback<LoginInfo> callback =
                        new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo param) {

                                DemoCache.setAccount(account);
                                ToastUtil.showMessage(getApplication(), "音视频登陆成功");
                                // The online-status observer is registered only after a successful
                                // login, and onDestroy removes it.
                                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);

                            }

                            @Override
                            public void onFailed(int code) {
                                // Codes 302 and 404 get the wrong account or password message; any
                                // other code gets a generic failure with the code appended.
                                if (code == 302 || code == 404) {
                                    ToastUtil.showMessage(getApplication(), "帐号或密码错误" + code);
                                } else {
                                    ToastUtil.showMessage(getApplication(), "登录失败" + code);
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                ToastUtil.showMessage(getApplication(), "无效输入");
                            }
                        };
                NIMClient.getService(AuthService.class).login(info).setCallback(callback);

            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The second press must come within 2000 ms. With a press at t=10000 (exitTime=10000)
            // and another at t=11500, the difference is 1500, so the home screen opens; a press at
            // t=12500 would show the hint again and reset exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出智慧社区",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The second press sends the user to the home screen instead of finishing, so the
                // activity and its connections stay alive.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);

                return true;
            }
            // The first press is consumed so that the system does not close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        start_main_image01 = (ImageView) findViewById(R.id.start_main_image01);
        start_main_image01.setOnClickListener(this);

        start_main_image02 = (ImageView) findViewById(R.id.start_main_image02);
        start_main_image02.setOnClickListener(this);

        start_main_image04 = (ImageView) findViewById(R.id.start_main_image04);
        start_main_image04.setOnClickListener(this);

        start_main_image05 = (ImageView) findViewById(R.id.start_main_image05);
        start_main_image05.setOnClickListener(this);
        // The lock button and its icon share one click branch in onClick.
        findViewById(R.id.lin_lock).setOnClickListener(this);
        findViewById(R.id.iv_lock).setOnClickListener(this);

        start_main_linearLayout1 = (LinearLayout) findViewById(R.id.start_main_linearLayout1);
        start_main_linearLayout1.setOnClickListener(this);

        start_main_linearLayout2 = (LinearLayout) findViewById(R.id.start_main_linearLayout2);
        start_main_linearLayout2.setOnClickListener(this);

        start_main_linearLayout3 = (LinearLayout) findViewById(R.id.start_main_linearLayout3);
        start_main_linearLayout3.setOnClickListener(this);

        start_main_linearLayout4 = (LinearLayout) findViewById(R.id.start_main_linearLayout4);
        start_main_linearLayout4.setOnClickListener(this);

        start_main_text01 = (TextView) findViewById(R.id.start_main_text01);
        start_main_text02 = (TextView) findViewById(R.id.start_main_text02);
        start_main_text03 = (TextView) findViewById(R.id.start_main_text03);
        start_main_text04 = (TextView) findViewById(R.id.start_main_text04);
        // All four fragments are created here, and the tab handlers in onClick and the onResume
        // housing branch rely on these fields being set.
        mainActivity = new MainActivity();
        housingListFragment = new HousingListFragment();
        openDoorRecordFragment = new OpenDoorRecordFragment();
        me_Activity = new Me_Activity();

        // initTab sets currentFragment; addOrShowFragment needs it to be non-null before the first
        // tab click.
        initTab();
    }

    /**
     * 初始化默认的fragment
     */
    private void initTab() {
        if (mainActivity == null) {
            mainActivity = new MainActivity();
        }
        // The isAdded check stops the main fragment from being added twice to the container.
        if (!mainActivity.isAdded()) { // 如果此Fragment未被添加
            // 添加
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment, mainActivity).commit();
            currentFragment = mainActivity;
        }
    }

    /**
     * 根据点击底部tab菜单切换不同的Fragment
     *
     * @param fragment
     */
    private void clickLayout(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The transaction is committed inside addOrShowFragment, or left unused when the tab is
        // already showing.
        addOrShowFragment(transaction, fragment);
    }

    /**
     * 添加或者显示碎片
     *
     * @param transaction
     * @param fragment    目标碎片
     */
    private void addOrShowFragment(FragmentTransaction transaction,
                                   Fragment fragment) {
        // Tapping the current tab does nothing, so no empty hide/show is committed.
        if (currentFragment == fragment) {
            return;
        }

        // The first visit adds the fragment to the container; later visits only show it, so the
        // fragment is not rebuilt. Either way the current one is hidden rather than removed,
        // keeping its views alive.
        if (!fragment.isAdded()) { // 如果此Fragment未被添加
            // 添加
            transaction.hide(currentFragment).add(R.id.fragment, fragment)
                    .commit();
        } else {
            // 显示
            transaction.hide(currentFragment).show(fragment).commit();
        }

        // Tracks the visible fragment so the next switch knows which one to hide.
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when onCreate ran to the end, which also set mContext,
        // so unregistering under this check matches registration.
        if (mContext != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        deinitMqtt();
    }

    OpenDoorPopuWindow doorPopuWindow = null;

    private int isscandevice = 0;
    private int isOpenDoor = 0;
    ArrayList<String> deviceLists = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The IM login is retried on every resume; it returns early once logged in.
        loginWangyi();
        isFirstIn = false;
        isscandevice = 0;
        isOpenDoor = 0;
        // The stored state is parsed as an int: 0 means not logged in, 1 means logged in without a
        // verified housing, and any other value (swichHousing stores 2) needs no prompt here.
        switch (Integer.parseInt(PrefrenceUtils.getStringUser("state", mContext))) {
            case 0:
                // Because hintState is static and is set to 0 afterwards, the login prompt appears
                // only once per process, however often the screen resumes.
                if (hintState == -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Type 1 asks the user to log in; the choice comes back through getChoiceData
                    // with the same number.
                    dialog = new StateDialog(mContext, R.style.dialog, 1);
                    dialog.setOnCheckedChanged(this);
                    dialog.show();
                    hintState = 0;
                }
                break;
            case 1:
                C2BHttpRequest c2BHttpRequest2 = new C2BHttpRequest(this, new HttpListener() {
                    @Override
                    public void OnResponse(String json, int type) {
                        RsHousing rsHousing = DataPaser.json2Bean(json, RsHousing.class);
                        if (rsHousing != null) {
                            if ("101".equals(rsHousing.getCode())) {
                                // An empty or missing housing list shows the verification prompt
                                // (type 2) once, moving hintState to 1 so later resumes do not
                                // repeat it.
                                if (rsHousing.getData() == null || rsHousing.getData().size() == 0) {
                                    if (hintState == -1 || hintState == 0) {
                                        if (dialog1 != null && dialog1.isShowing()) {
                                            dialog1.dismiss();
                                            dialog1 = null;
                                        }
                                        dialog1 = new StateDialog(mContext, R.style.dialog, 2);
                                        dialog1.setOnCheckedChanged(Start_Main.this);
                                        dialog1.show();
                                        hintState = 1;
                                    }
                                } else {

                                    List<RsHousing.Housing> list = new ArrayList();
                                    for (RsHousing.Housing housing : rsHousing.getData()) {
                                        // Only housings whose STATE is exactly "N" are kept; a
                                        // null STATE is skipped.
                                        if (housing.getSTATE() != null && housing.getSTATE().equals("N")) {
                                            list.add(housing);
                                        }
                                    }
                                    if (list.size() == 0) {
                                        ToastUtil.showMessage(mContext, "当前房屋没有审核，请重新认证房屋或者审核");
                                        if (hintState == -1 || hintState == 0) {
                                            if (dialog1 != null && dialog1.isShowing()) {
                                                dialog1.dismiss();
                                                dialog1 = null;
                                            }
                                            dialog1 = new StateDialog(mContext, R.style.dialog, 2);
                                            dialog1.setOnCheckedChanged(Start_Main.this);
                                            dialog1.show();
                                            hintState = 1;
                                        }
                                    } else {
                                        // The first kept housing becomes the current one;
                                        // swichHousing writes state "2", so the next resume skips
                                        // this request, and the main fragment is refreshed with
                                        // the new data.
                                        swichHousing(0, list.get(0));
                                        ((MainActivity) mainActivity).inResume();
                                    }
                                }
                            }
                        }


                    }
                });
                String MOBILE1 = PrefrenceUtils.getStringUser("MOBILE",
                        Start_Main.this);
                String timestamp1 = System.currentTimeMillis() + "";
                // FKEY here is derived from the mobile number and the timestamp sent with it.
                String fkey1 = C2BHttpRequest.getKey(MOBILE1, timestamp1);
                String url1 = "https://community.example/ylin/appcity/getMyUnit.do?" + "MOBILE=" + MOBILE1
                        + "&FKEY=" + fkey1 + "&TIMESTAMP=" + timestamp1;
                c2BHttpRequest2.getHttpResponse(url1, 1);
                break;
        }
        // 接口请求
        c2BHttpRequest.setShow(false);
        String USERID = PrefrenceUtils.getStringUser("userId", this);
        String MOBILE = PrefrenceUtils.getStringUser("MOBILE", this);
        // A logged-in user triggers the Bluetooth device request (type 2), whose reply also sends
        // the upgrade check. Without a user the upgrade check is sent here directly, guarded by
        // isShengji so that it runs once.
        if (!USERID.equals("0")) {
            String timestamp2 = System.currentTimeMillis() + "";
            String fkey2 = C2BHttpRequest.getKey(MOBILE, timestamp2);
            String url = "https://community.example/ylin/appcity/getMyBluetoothDev.do?" + "USERID="
                    + USERID + "&MOBILE=" + MOBILE + "&FKEY=" + fkey2
                    + "&TIMESTAMP=" + timestamp2;
            c2BHttpRequest.getHttpResponse(url, 2);

        } else if (isShengji) {
            isShengji = false;
            String timestamp = System.currentTimeMillis() + "";
            // 升级
            String TYPE = "3";
            // The app's package name chooses the upgrade TYPE sent: "16" when it equals
            // App.neutralPackage, otherwise "3".
            if (App.packageName.equals(App.neutralPackage)) {
                TYPE = "16";
            }
            String fkey = C2BHttpRequest.getKey(TYPE, timestamp);
            String url = "https://community.example/ylin/appcity/getUpgrade.do?" + "TYPE=";
            url += TYPE + "&FKEY=" + fkey + "&TIMESTAMP=" + timestamp;
            c2BHttpRequest.getHttpResponse(url, 1);
        }

    }

    /**
     * swichHousing:(切换房屋). <br/>
     *
     * @param index
     * @param housing void
     */
    private void swichHousing(int index, RsHousing.Housing housing) {
        String USERID = PrefrenceUtils.getStringUser("userId", getApplicationContext());
        // The display address joins community, block, cell (empty when null), unit number and "室".
        // For example "A" + "B1" + "C2" + "301" gives "AB1C2301室".
        PrefrenceUtils.saveUser("HOUSING", (housing.getCOMMUNITYNAME() +
                housing.getBLOCKNAME() + (housing.getCEllNAME() == null ? "" : housing.getCEllNAME()) + housing.getUNITNO() + "室"), getApplicationContext());
        PrefrenceUtils.saveUser("COMMUNITYNAME", housing.getCOMMUNITYNAME(),
                getApplicationContext());
        PrefrenceUtils.saveUser("UNITID", housing.getUNITID() + "", getApplicationContext());
        PrefrenceUtils.saveInt("UNITINDEX", index, getApplicationContext());
        PrefrenceUtils.saveUser("BLOCKID", housing.getBLOCKID() + "", getApplicationContext());
        PrefrenceUtils.saveUser("BLOCKNO", housing.getBLOCKNO() + "", getApplicationContext());
        PrefrenceUtils.saveUser("UNITAREA", housing.getUNITAREA() + "", getApplicationContext());
        PrefrenceUtils.saveUser("COMMUNITYID", housing.getCOMMUNITYID() + "", getApplicationContext());
        PrefrenceUtils.saveUser("OPERID", housing.getOPERID() + "", getApplicationContext());
        // Writing state "2" marks a verified housing, which unlocks the gated tabs in onClick and
        // ends the housing lookup in onResume.
        PrefrenceUtils.saveUser("state", "2", getApplicationContext());
        PrefrenceUtils.saveUser("CELLID", housing.getCELLID() + "", getApplicationContext());
        PrefrenceUtils.saveUser("CELLNO", housing.getCELLNO() + "", getApplicationContext());
        // Unlike the HOUSING string above, a null cell name is stored here as the text "null".
        PrefrenceUtils.saveUser("CELLNAME", housing.getCEllNAME() + "", getApplicationContext());
        PrefrenceUtils.saveUser("INDOORUNIT_REQD",
                housing.getINDOORUNIT_REQD() + "", getApplicationContext());
        PrefrenceUtils.saveUser("USERTYPE", housing.getUSERTYPE() + "", Start_Main.this);
        // CALLINFO is plain concatenation of community id, block number, unit number and userId
        // with no separators.
        PrefrenceUtils.saveUser("CALLINFO",housing.getCOMMUNITYID()+""+housing.getBLOCKNO()+""+housing.getUNITNO()+USERID+"", getApplicationContext());



    }

    StateDialog dialog;
    StateDialog dialog1;
    /**
     * Static, so the prompt level survives activity recreation. -1 means no prompt shown yet, 0
     * means the login prompt was shown, 1 means the verification prompt was shown.
     */
    public static int hintState = -1;

    @Override
    public void onClick(View v) {
        String state;
        switch (v.getId()) {
            case R.id.start_main_image01:
            case R.id.start_main_linearLayout1:
            case R.id.start_main_text01:
                // The lock branch calls Util.start1 instead of Util.start.
                Util.start(this);
                start_main_text01.setTextColor(mSelectColor);
                start_main_text02.setTextColor(mDefaultColor);
                start_main_text03.setTextColor(mDefaultColor);
                start_main_text04.setTextColor(mDefaultColor);
                clickLayout(mainActivity);
                break;
            case R.id.start_main_image02:
            case R.id.start_main_linearLayout2:
            case R.id.start_main_text02:
                Util.start(this);
                // The housing, lock and records entries share one gate: state "0" sends the user
                // to login, "1" to housing verification, and anything else proceeds. The home and
                // profile tabs are never gated.
                state = PrefrenceUtils.getStringUser("state", this);
                if (state.equals("0")) {
                    ToastUtil.showMessage(this, "请先登录");
                    Intent intent0 = new Intent(mContext, Login_Activity.class);
                    startActivity(intent0);
                } else if (state.equals("1")) {
                    ToastUtil.showMessage(this, "请先验证房屋");
                    Intent intent1 = new Intent(mContext, HousingList.class);
                    startActivity(intent1);
                } else {
                    start_main_text02.setTextColor(mSelectColor);
                    start_main_text01.setTextColor(mDefaultColor);
                    start_main_text03.setTextColor(mDefaultColor);
                    start_main_text04.setTextColor(mDefaultColor);
                    clickLayout(housingListFragment);
                }
                break;
            case R.id.lin_lock:
            case R.id.iv_lock:
                Util.start1(this);
                state = PrefrenceUtils.getStringUser("state", this);
                if (state.equals("0")) {
                    ToastUtil.showMessage(this, "请先登录");
                    Intent intent0 = new Intent(this, Login_Activity.class);
                    startActivity(intent0);
                } else if (state.equals("1")) {
                    ToastUtil.showMessage(this, "请先验证房屋");
                    Intent intent1 = new Intent(this, HousingList.class);
                    startActivity(intent1);
                } else {
                    // The unlock screen opens as its own activity, not as a tab, so tab colours
                    // and currentFragment stay the same.
                    openActivity(Main_UnLockPopuWindow.class, new Bundle());
                }
                break;
            case R.id.start_main_image04:
            case R.id.start_main_linearLayout3:
            case R.id.start_main_text03:
                Util.start(this);
                // 获取状态
                state = PrefrenceUtils.getStringUser("state", this);
                if (state.equals("0")) {
                    ToastUtil.showMessage(this, "请先登录");
                    Intent intent0 = new Intent(mContext, Login_Activity.class);
                    startActivity(intent0);
                } else if (state.equals("1")) {
                    ToastUtil.showMessage(this, "请先验证房屋");
                    Intent intent1 = new Intent(mContext, HousingList.class);
                    startActivity(intent1);
                } else {
                    start_main_text03.setTextColor(mSelectColor);
                    start_main_text02.setTextColor(mDefaultColor);
                    start_main_text01.setTextColor(mDefaultColor);
                    start_main_text04.setTextColor(mDefaultColor);
                    clickLayout(openDoorRecordFragment);
                }
                break;
            case R.id.start_main_image05:
            case R.id.start_main_linearLayout4:
            case R.id.start_main_text04:
                Util.start(this);
                start_main_text04.setTextColor(mSelectColor);
                start_main_text02.setTextColor(mDefaultColor);
                start_main_text01.setTextColor(mDefaultColor);
                start_main_text03.setTextColor(mDefaultColor);
                clickLayout(me_Activity);
                ((Me_Activity) me_Activity).refresh();

                break;
        }
    }

    @Override
    public void OnResponse(String json, int type) {
        // A null reply, such as from a failed request, is ignored for both types.
        if (json != null) {
            switch (type) {
                case 1:// 升级
                    ReUpdateVO updateVO = DataPaser.json2Bean(json, ReUpdateVO.class);
                    if (updateVO != null) {
                        if (updateVO.getCode().equals("101")) {
                            // The server's VERSIONNUMBER is parsed as a double and compared with
                            // the installed versionCode. For example "12" becomes 12.0, which is
                            // greater than versionCode 11, so the update popup is built; a value
                            // that cannot be parsed throws.
                            if (Double.parseDouble(updateVO.getData().getVERSIONNUMBER()) > getVersion(getApplicationContext())) {
                                // 判断强制升级
                                String forceUpdate = updateVO.getData()
                                        .getIS_FORCE_UP();
                                // An IS_FORCE_UP value of exactly "true" selects mode 2 (forced);
                                // any other value, including null, selects mode 1.
                                if (forceUpdate != null
                                        && forceUpdate.equals("true")) {
                                    // 强制升级
                                    MainPopuWindow updatePopuWindow = new MainPopuWindow(
                                            Start_Main.this, updateVO.getData(), start_main_image01, 2);
                                } else {
                                    // 普通更新
                                    MainPopuWindow updatePopuWindow = new MainPopuWindow(
                                            Start_Main.this, updateVO.getData(), start_main_image01, 1);
                                }

                            }
                        }
                    }

                    break;
                case 2:
                    // The upgrade check is chained after the device reply, and isShengji is
                    // cleared before the request so that it is sent only once.
                    if (isShengji) {
                        String timestamp = System.currentTimeMillis() + "";
                        // 升级
                        isShengji = false;
                        String TYPE = App.packageName.equals(App.neutralPackage) ? "16" : "3";
                        String fkey = C2BHttpRequest.getKey(TYPE, timestamp);
                        String url = "https://community.example/ylin/appcity/getUpgrade.do?" + "TYPE=" + TYPE + "&FKEY="
                                + fkey + "&TIMESTAMP=" + timestamp;
                        c2BHttpRequest.getHttpResponse(url, 1);
                    }
                    RsBluetoothDev rsBluetoothDev = DataPaser.json2Bean(json, RsBluetoothDev.class);
                    // The local table is emptied before parsing is checked, so a reply that fails
                    // to parse leaves no stored devices rather than the old list.
                    bluetoothDevDao.deleteBluetooth();
                    if (rsBluetoothDev != null && rsBluetoothDev.getData() != null) {

                        for (BluetoothDev bluetoothDev : rsBluetoothDev.getData()) {
                            // 插入数据库
                            bluetoothDevDao.insertBluetooth(bluetoothDev);
                        }

                    }
                    break;

            }
        }
    }

    /**
     * 应用是否升级
     */
    public static boolean isShengji = true;

    /**
     * getVersion:(获取版本号). <br/>
     *
     * @param context
     * @return
     */
    public static double getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            // versionCode is returned as a double so it can be compared with the parsed server
            // version; on lookup failure 0 is returned, which makes any positive server version
            // count as newer.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void getChoiceData(int myState) {
        switch (myState) {
            case 1:
                // 登录
                openActivity(Login_Activity.class);
                break;
            case 2:
                // 认证
                openActivity(HousingSearchActivity.class);
                break;
        }
    }


    public static void logout(Context context, boolean quit) {
        Intent extra = new Intent();
        // parseIntent acts on the presence of this extra, so the intent leads to logout whether
        // quit is true or false.
        extra.putExtra(EXTRA_APP_QUIT, quit);
        Start_Main.start(context, extra);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, Start_Main.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing instance of this screen
        // and brings it to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

}
