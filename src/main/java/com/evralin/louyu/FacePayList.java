/*
 * Lists the payment rates offered for the housing unit passed in the "faceHousing" extra, and
 * starts a WeChat payment for the selected rate. Each onResume reloads the list with request code
 * 1. A "101" reply with rows rebuilds the adapter, whose listener records the chosen row in index.
 * The pay button posts the unit and the chosen rate id with request code 2, and the reply goes to
 * sendPayReq, which FacePayActivity also calls. A PAYWINXIN broadcast with errCode 0 closes the
 * screen.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evralin.louyu.adapter.FacePayListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.FaceHousing;
import com.evralin.louyu.vo.RsFacePayList;
import com.evralin.louyu.vo.RsFacePayVo;

/**
 * 支付列表页面
 */
@SuppressLint("NewApi")
public class FacePayList extends MBaseActivity implements View.OnClickListener ,HttpListener{

    /**声明数据变量*/
    private FaceHousing faceHousing;
    /**列表数据适配器*/
    private FacePayListAdapter myadapter;
    /**列表控件*/
    private ListView message_listView1;
    /**
     * Last raw reply. It is only parsed and printed in OnResponse.
     */
    private String onResponseResult;
    /**
     * Replaced only by a successful, non-empty list reply. The pay button reads rate ids from it
     * by index.
     */
    RsFacePayList rsFacePayList;
    /**请求服务类*/
    private C2BHttpRequest c2BHttpRequest;
    /** 小区id*/
    private String communityId;
    /**
     * Same action string as FacePayActivity.PAYWINXIN.
     */
    public static final String PAYWINXIN = "BROADCASTVAR_PAYWINXIN";

    /**
     * 微信支付后广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // errCode 0 closes the list and -2 only shows a cancel message. Other codes do nothing,
        // including the default 2 used when the extra is absent.
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PAYWINXIN)) {
                int errCode = intent.getIntExtra("errCode", 2);
                switch (errCode) {
                    case 0:
                        ToastUtil.showMessage(getApplicationContext(), "支付成功");
                               finish();
                        break;
                    case -2:
                        ToastUtil.showMessage(getApplicationContext(), "取消支付");
                        break;
                }
            }
        }
    };
    /**
     * Holds whatever the last code-2 reply's sendPayReq returned. That is null after a failed
     * reply.
     */
    private IWXAPI msgApi = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.face_paylist_layout);
        // The extra is required. communityId is read from it once here and reused for every list
        // reload.
        faceHousing= (FaceHousing) getIntent().getSerializableExtra("faceHousing");
        communityId = faceHousing.getCommunityId();
        initView();
        // Created after initView but before onResume, which is where initData first uses it.
        c2BHttpRequest = new C2BHttpRequest(this, this);
        c2BHttpRequest.setShow(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAYWINXIN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because the reload happens in onResume, coming back to this screen from any other
        // refreshes the rates.
        initData();
    }
    private void initData() {
        String time = System.currentTimeMillis() + "";
        // fkey signs communityId with the same timestamp that is sent in the query.
        String key = c2BHttpRequest.getKey(communityId, time); // 计算Key值
        c2BHttpRequest.getHttpResponse("https://service.example/ylin/appwxPay/queryComRate?"
                + "communityId="+communityId+"&fkey=" + key + "&timestamp=" + time, 1);
    }
    /**
     * 初始化控件
     */
    private void initView() {
        /**获取列表控件*/
        message_listView1 = (ListView) findViewById(R.id.message_listView1);

        /**设置item点击监听*/
        message_listView1.setOnItemClickListener(new myOnitemClick());

        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.lv_zhifu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.lv_zhifu:
                // 列表尚未加载或为空时无法选择费率
                if (rsFacePayList == null || rsFacePayList.getData() == null
                        || index >= rsFacePayList.getData().size()) {
                    return;
                }
                RequestParams params = new RequestParams();
                String userId = PrefrenceUtils.getStringUser("userId", this);
                String time = System.currentTimeMillis() + "";
                // Here the key signs the user id, unlike the list query, which signs the community
                // id.
                String key = c2BHttpRequest.getKey(userId + "", time); // 计算Key值
                params.addBodyParameter("fkey", key);
                params.addBodyParameter("timestamp", time);
                params.addBodyParameter("userId", userId);
                params.addBodyParameter("communityId", faceHousing.getCommunityId());
                params.addBodyParameter("blockId", faceHousing.getBlockId());
                params.addBodyParameter("cellId", faceHousing.getCellId());
                params.addBodyParameter("unitId", faceHousing.getUnitId());
                // rateId comes from the row the adapter listener last reported, or from row 0
                // after a reload.
                params.addBodyParameter("rateId", rsFacePayList.getData().get(index).getId());
                params.addBodyParameter("platForm", "1");
                c2BHttpRequest.setShow(true);
                // Request code 2 routes the reply to sendPayReq in OnResponse.
                c2BHttpRequest.postHttpResponse("https://service.example/ylin//appwxPay/genPrePayId", params, 2);
                break;
        }

    }
    /**
     * 列表Item的点击事件
     */
    public class myOnitemClick implements AdapterView.OnItemClickListener {

        /**
         * Left empty; the chosen row is reported through the adapter's getChoicedata listener
         * instead.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
    /**
     * index is the list position chosen in the adapter. It goes back to 0 when the list reloads
     * with the first row ticked.
     */
    private int index=0;
    @Override
    public void OnResponse(String onResponstResult, int requestCode) {
        this.onResponseResult=onResponstResult;
        System.out.println("OnResopnseresult:" + onResponseResult+ "//");

        // Any exception during parsing or handling is caught and dropped, so a bad reply leaves
        // the screen as it was.
        try {
            if (onResponseResult != null) {
                switch (requestCode) {
                    case 1:
                        RsFacePayList reply = DataPaser.json2Bean(onResponseResult, RsFacePayList.class);
                        // Only code "101" counts as success. Any other code leaves the current
                        // adapter, and the list the pay button reads, in place.
                        if (reply != null && "101".equals(reply.getCode())) {
                            // A success with no rows keeps the old list and selection and only
                            // shows a notice.
                            if (reply.getData() != null && reply.getData().size() != 0) {
                                rsFacePayList = reply;
                                index = 0;
                                myadapter = new FacePayListAdapter(FacePayList.this);
                                // The listener writes the adapter's chosen position into the outer
                                // index, which the pay button reads.
                                myadapter.setListener(new FacePayListAdapter.FacePayListAdapterListener() {
                                    @Override
                                    public void getChoicedata(int index) {
                                        FacePayList.this.index=index;
                                    }
                                });
                                myadapter.setList(rsFacePayList.getData());
                                message_listView1.setAdapter(myadapter);
                            } else {
                                ToastUtil.showMessage1(FacePayList.this, "当前没有消息数据！", 300);
                            }

                        }
                        break;
                    case 2:
                        // msgApi is overwritten even when sendPayReq returns null for a failed
                        // reply.
                        msgApi = sendPayReq(this, DataPaser.json2Bean(onResponseResult, RsFacePayVo.class));
                }
            }
        }catch (Exception e) {
        }

    }

    /**
     * Hands the server's signed prepay set to WeChat, or shows the server's message when it sent
     * none; FacePayActivity pays bills and shop orders through it too.
     */
    static IWXAPI sendPayReq(Context context, RsFacePayVo rs) {
        // Rejects a missing reply or any code other than "101". A null reply returns without any
        // message.
        if (rs == null || !"101".equals(rs.getCode())) {
            if (rs != null) {
                ToastUtil.showMessage(context.getApplicationContext(), rs.getMsg());
            }
            return null;
        }
        RsFacePayVo.PayMap map = rs.getMap();
        // The same app id is passed to createWXAPI, PayReq.appId and registerApp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        // Prepay id, nonce, timestamp and signature are copied from the server's map unchanged.
        req.prepayId = map.getPreId();
        req.nonceStr = map.getNonceStr();
        req.timeStamp = map.getTimestamp();
        req.packageValue = "com.evralin.louyu";
        req.sign = map.getSign();
        req.extData = "app data";

        Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
        // registerApp runs before sendReq, so the request goes out under the registered app id.
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
        // Returns the API object so the caller can keep it; FacePayList stores it in msgApi and
        // FacePayActivity discards it.
        return msgApi;
    }
}
