/*
 * Shows a WeChat payment screen for one of two cases, picked by the "index" intent extra: 0 pays a
 * property-fee bill named by the "uuid" extra, and any other value, including the default -1, pays
 * a shop order carried as JSON in "data". The confirm button posts a signed request to the server,
 * and OnResponse hands the reply to FacePayList.sendPayReq to open WeChat. The result comes back
 * as a PAYWINXIN broadcast. On errCode 0 the ordered goods are removed from the local cart, and
 * the order-confirmation screen and this one are closed.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.ImageLoadUtils;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.Http;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.base.MyActivityManager;
import com.evralin.louyu.base.db.dao.ShopsCartDao;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.downview.CountdownView;
import com.evralin.louyu.vo.Detail;
import com.evralin.louyu.vo.OrderRequest;
import com.evralin.louyu.vo.RsFacePayVo;

/**
 * 面对面支付
 */
@SuppressLint("NewApi")
public class FacePayActivity extends BaseActivity implements View.OnClickListener ,HttpListener{
    private TextView tv_total_price;
    private TextView tv_shangjia;
    private RequestParams params;
    /**
     * Loader state from ImageLoadUtils.initImageLoad. It is set in initData and passed back to
     * loadImage for the shop logo, so initData must run before initView.
     */
    private Object[] imageLoadObj;
    private String IMG;
    private String NAME;
    private CountdownView mVCountDownTime;
    private RelativeLayout rel_wx_pay;
    private TextView bill_price;
    private LinearLayout o2o_layout;
    private LinearLayout bill_layout;

    private ListView lv_face_pay;
    private TextView login_textView04;
    /**
     * Set only when the shop-order path parses "data". onFinish reads it to know which goods to
     * remove from the cart, so it stays null for bill payments.
     */
    OrderRequest orderRequest;
    private String data;
    private String SHOPID;
    private ShopsCartDao shopsCartDao;
    /**
     * Same action string as FacePayList.PAYWINXIN, so a payment-result broadcast reaches whichever
     * of the two screens has registered for it.
     */
    public static final String PAYWINXIN = "BROADCASTVAR_PAYWINXIN";
    /**
     * 微信支付后广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // errCode 0 completes the payment and -2 only shows a cancel message. Any other code is
        // ignored, including the default 2 used when the extra is absent.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAYWINXIN)) {
                int errCode = intent.getIntExtra("errCode", 2);
                switch (errCode) {
                    case 0:
                        ToastUtil.showMessage(getApplicationContext(), "支付成功");
                        // Calls onFinish rather than finish, so the cart cleanup and the closing
                        // of the confirm screen happen as well.
                        onFinish();
                        break;
                    case -2:
                        ToastUtil.showMessage(getApplicationContext(), "取消支付");
                        break;
                }
            }
        }
    };

    /**
     * Created in initData with this activity as its listener, so replies arrive in OnResponse. It
     * also computes the FKEY signatures.
     */
    C2BHttpRequest c2BHttpRequest = null;
    private ImageView cb_setdefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_pay_activity_layout);
        // initData must run first, because initView reads index, orderPrice, NAME, IMG and the
        // image loader that initData fills in.
        initData();
        initView();
    }

    protected void initView() {
        bill_layout = (LinearLayout) findViewById(R.id.bill_layout);
        lv_face_pay = (ListView) findViewById(R.id.lv_face_pay);
        o2o_layout = (LinearLayout) findViewById(R.id.o2o_layout);
        bill_price = (TextView) findViewById(R.id.bill_price);
        cb_setdefault = (ImageView) findViewById(R.id.cb_setdefault);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_shangjia = (TextView) findViewById(R.id.tv_shangjia);
        rel_wx_pay = (RelativeLayout) findViewById(R.id.rel_wx_pay);
        login_textView04= (TextView) findViewById(R.id.login_textView04);
         // Bill mode reads the order number here rather than in initData. It is later sent as
         // ORDERNUM when paying.
         if(index ==0){
             uuid=getIntent().getStringExtra("uuid");
             bill_layout.setVisibility(View.VISIBLE);
             o2o_layout.setVisibility(View.GONE);
             bill_price.setText("￥"+orderPrice);
         }else{
             // The logo is loaded from the fixed image path with the IMG extra appended.
             ImageLoadUtils.loadImage(imageLoadObj, "https://service.example/images/"+IMG, (ImageView) findViewById(R.id.head));
             tv_total_price.setText("￥"+orderPrice);
             tv_shangjia.setText(NAME);
         }
        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.login_textView04).setOnClickListener(this);
        cb_setdefault.setOnClickListener(this);
        rel_wx_pay.setOnClickListener(this);
        //获取控件ID
        mVCountDownTime = (CountdownView) findViewById(R.id.id_cv_home_count_down);
        // The price string is shown as received, without formatting; for example, price "12.50"
        // gives "确认支付￥12.50".
        login_textView04.setText("确认支付￥"+orderPrice);
        //设置结束时候的监听器
        mVCountDownTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // When the time runs out the timer only stops; nothing else on the screen changes.
                mVCountDownTime.stop();
            }
        });
        //开始倒计时(15分钟)
        mVCountDownTime.start(900000);
    }
    private String uuid;
    private int index;
    private String orderPrice;
    protected void initData() {
        imageLoadObj = ImageLoadUtils.initImageLoad(this);
        c2BHttpRequest = new C2BHttpRequest(this, this);
        // A missing extra gives -1, which initView and onClick treat like any non-zero value, that
        // is, as the shop-order path.
        index=getIntent().getIntExtra("index",-1);
        orderPrice=getIntent().getStringExtra("price");
        NAME=getIntent().getStringExtra("NAME");
        IMG=getIntent().getStringExtra("IMG");
        data=getIntent().getStringExtra("data");
        SHOPID = getIntent().getStringExtra("SHOPID");
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAYWINXIN);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 1 means the WeChat option is ticked and 0 unticked. It starts at 1, and onClick posts
     * nothing while it is 0.
     */
    private int selectIndex = 1;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 如果是返回键,弹出退出支付确认框
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExit();
            // Returning true consumes the key, so the screen closes only through the confirmation
            // dialog.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @SuppressLint("NewApi")
    private void onExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FacePayActivity.this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("支付：");
        builder.setMessage("确定退出支付吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Only the positive button closes the screen; the negative one just dismisses the
              // dialog.
              finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_setdefault:
               // Each tap flips selectIndex between 1 and 0 and swaps the checkbox drawable to
               // match.
               if(selectIndex == 1){
                   selectIndex = 0;
                   cb_setdefault.setBackground(getResources().getDrawable(R.drawable.checkbox_false));
               }else{
                   selectIndex =1;
                   cb_setdefault.setBackground(getResources().getDrawable(R.drawable.checkbox_true));
               }
                break;
            case R.id.login_textView04:
                params = new RequestParams();
                String userId=PrefrenceUtils.getStringUser("userId", this);
                params.addBodyParameter("USERID",userId);
                // USERID is already added, but returning here means nothing is posted.
                if(selectIndex == 0){
                    ToastUtil.showMessage(getApplicationContext(), "请选择支付方式");
                    return;
                }
                if(index==0){
                    //物业缴费
                    String communityId = PrefrenceUtils.getStringUser("COMMUNITYID", this);
                    String time = System.currentTimeMillis() + "";
                    // FKEY signs the community id with the same timestamp that is sent as
                    // TIMESTAMP, so both come from the one time value.
                    String key = c2BHttpRequest.getKey(communityId + "", time); // 计算Key值
                    params.addBodyParameter("FKEY", key);
                    params.addBodyParameter("TIMESTAMP", time);
                    params.addBodyParameter("OPERID", PrefrenceUtils.getStringUser("OPERID", this));
                    params.addBodyParameter("COMMUNITYID", communityId);
                    params.addBodyParameter("ORDERNUM", uuid);
                    params.addBodyParameter("VAL", orderPrice);
                    params.addBodyParameter("TYPE", "WY");
                    params.addBodyParameter("PAYTYPE", "W");
                    params.addBodyParameter("PLATFORM", "1");
                }else{
                    //o2o移动支付
                    orderRequest = DataPaser.json2Bean(data,
                            OrderRequest.class);
                    if (orderRequest != null) {
                        // The parsed order is re-serialised after setting pay type W, so DATA
                        // carries the WeChat choice.
                        orderRequest.getMaster().setPayType("W"); // 微信支付
                        String time = System.currentTimeMillis() + "";
                        // In this path the key signs the shop id instead of a community id.
                        String key = c2BHttpRequest.getKey(SHOPID + "", time); // 计算Key值
                        params.addBodyParameter("FKEY", key);
                        params.addBodyParameter("TIMESTAMP", time);
                        params.addBodyParameter("DATA", DataPaser.bean2Json(orderRequest));
                        params.addBodyParameter("SHOPID", SHOPID);
                    }
                }
                // Both paths use request code 1, and OnResponse does not check the code.
                c2BHttpRequest.postHttpResponse(index == 0 ? Http.EAPPWINXINPAY : Http.ADDORDER, params, 1);
                break;
            case R.id.regis_back:
                onExit();
                break;
        }
    }
    @Override
    public void destroy() {
        finish();
    }

    @Override
    public void OnResponse(String onResponstResult, int requestCode) {
        // Every reply goes to sendPayReq, which opens WeChat only for code "101" and otherwise
        // shows the server's message. The WeChat API object it returns is not kept here.
        FacePayList.sendPayReq(this, DataPaser.json2Bean(onResponstResult, RsFacePayVo.class));
    }

    public void onFinish() {
        // Deletes each product in the paid order from the local cart by its product id, then
        // closes SaleDetailsConfirmOrderActivity and this screen.
        shopsCartDao = new ShopsCartDao(this);
        if (orderRequest != null) {
            for (Detail detail : orderRequest.getDetail()) {
                shopsCartDao.deleteGood(detail.getProdId());
            }
        }
        MyActivityManager.getInstance().killActivity(SaleDetailsConfirmOrderActivity.class);
        finish();
    }
}
