/*
 * Shows the indoor units registered to the unit saved in preferences, lets the user add one by
 * scanning a code, and lets the user delete one by long-pressing a row. All three server calls go
 * through one C2BHttpRequest, which reports back to OnResponse with a request type: 1 for the list
 * query, 2 for delete and 3 for register. A successful delete or register calls initData again, so
 * the list is reloaded from the server after each change. The query result is kept in rsIndoor,
 * and getChoiceData indexes into it, so a list must have loaded before a delete is issued.
 */
package com.evralin.louyu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evralin.louyu.adapter.IndoorUnitAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.util.Util;
import com.evralin.louyu.view.CommonHintDialog;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsIndoor;

/**
 * 室内机管理
 */
@SuppressLint("NewApi")
public class IndoorUnitActivity extends MBaseActivity implements
        View.OnClickListener, HttpListener, CommonHintDialog.onCheckedChanged {
    /**
     * Shared by all three requests and created in onCreate with this activity as listener, so
     * every reply arrives in OnResponse.
     */
    private C2BHttpRequest c2BHttpRequest;
    private ListView message_listView1;

    private TextView add_housing;
    private String onResponseResult;
    /**
     * Last parsed query result. Row positions from the list view are used as indexes into its data
     * list.
     */
    RsIndoor rsIndoor;

    private IndoorUnitAdapter myadapter;
    /**
     * Position of the row most recently chosen for deletion, recorded by getChoiceData.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.indoor_unit_layout);
        initView();
        // Must exist before initData runs, because initData uses it both to compute the key and to
        // send the request; setShow(true) is applied before that first request.
        c2BHttpRequest = new C2BHttpRequest(this, this);
        c2BHttpRequest.setShow(true);
        initData();
    }

    /**
     * Builds the list query as a GET URL from the user, unit and community ids saved at login,
     * plus a key computed from the user id and the current time in milliseconds. The same
     * timestamp string goes into the URL so that it matches the key. For example, user 7, unit 12
     * and community 3 give USERID=7&UNITID=12&COMMUNITYID=3&FKEY=…&TIMESTAMP=…. The reply comes
     * back as request type 1.
     */
    private void initData() {
        String userId = PrefrenceUtils
                .getStringUser("userId", IndoorUnitActivity.this);

        String unitId = PrefrenceUtils.getStringUser("UNITID",
                getApplicationContext());
        String communityId = PrefrenceUtils.getStringUser("COMMUNITYID",
                getApplicationContext());
        String timestamp = System.currentTimeMillis() + "";
        String fKey = c2BHttpRequest.getKey(userId, timestamp);
        String url = "https://service.example/ylin/appIndoorUnit/getIndoorUnit.do?USERID="
                + userId
                + "&UNITID="
                + unitId
                + "&COMMUNITYID="
                + communityId
                + "&FKEY="
                + fKey
                + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 1);
    }

    private void initView() {
        message_listView1 = (ListView) findViewById(R.id.message_listView1);
        // Plain taps go to myOnitemClick, whose handler does nothing; only a long press acts on a
        // row.
        message_listView1.setOnItemClickListener(new myOnitemClick());
        message_listView1
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // A long press opens the hint dialog with the row's position and this
                        // activity as its callback. Returning true consumes the event, so the
                        // plain click does not also fire.
                        CommonHintDialog cdialog = new CommonHintDialog(
                                IndoorUnitActivity.this, R.style.dialog, 6);
                        cdialog.setPosition(position);
                        cdialog.setOnCheckedChanged(IndoorUnitActivity.this);
                        cdialog.show();
                        return true;
                    }
                });
        // OnResponse shows or hides this add button depending on whether any units were found.
        add_housing = (TextView) findViewById(R.id.add_housing);
        add_housing.setOnClickListener(this);
        // 返回
        findViewById(R.id.regis_back).setOnClickListener(this);
    }

    /**
     * Receives the scanner's result for request code 1, the code onClick uses. The text from the
     * dataStr extra is placed in a TextView inside a confirmation dialog. On confirm it is read
     * back from that view and rejected if empty; otherwise it is posted with the user, unit, block
     * and community ids as a register request of type 3. Cancelling the dialog, or getting a null
     * intent, sends nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && requestCode == 1) {
            String mac = data.getStringExtra("dataStr");
            final TextView macText = new TextView(this);
            macText.setText(mac);
            new AlertDialog.Builder(this).setTitle("是否添加此室内机？").setView(macText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String mac = macText.getText().toString();
                            if (mac.equals("")) {
                                Toast.makeText(getApplicationContext(),
                                        "室内主机的mac不能为空！" + mac, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                String userId = PrefrenceUtils.getStringUser(
                                        "userId", getApplicationContext());
                                String unitId = PrefrenceUtils.getStringUser(
                                        "UNITID", getApplicationContext());
                                String blockId = PrefrenceUtils.getStringUser(
                                        "BLOCKID", getApplicationContext());
                                String COMMUNITYID = PrefrenceUtils
                                        .getStringUser("COMMUNITYID",
                                                getApplicationContext());
                                RequestParams params = new RequestParams();
                                String timestamp = System.currentTimeMillis() + "";
                                // The key pairs the user id with the same timestamp that is sent
                                // in the TIMESTAMP field.
                                String fKey = c2BHttpRequest.getKey(userId + "",
                                        timestamp);
                                params.addBodyParameter("FKEY", fKey);
                                params.addBodyParameter("TIMESTAMP", timestamp);
                                params.addBodyParameter("USERID", userId);
                                params.addBodyParameter("UNITID", unitId);
                                params.addBodyParameter("BLOCKID", blockId);
                                params.addBodyParameter("COMMUNITYID",
                                        COMMUNITYID);
                                params.addBodyParameter("MAC", mac);
                                c2BHttpRequest
                                        .postHttpResponse(
                                                "https://service.example/ylin/appIndoorUnit/register.do",
                                                params, 3);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Message 1 shows a toast, dismisses the loading dialog and closes the screen. Message 2 shows
     * a toast and dismisses the dialog but keeps the screen open. Other message codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showMessage(getApplicationContext(), "切换成功");
                    Util.dismissLoadDialog();
                    finish();
                    break;
                case 2:
                    ToastUtil.showMessage(getApplicationContext(), "认证成功");
                    Util.dismissLoadDialog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Add starts the scanner for a result with request code 1, which onActivityResult checks.
        // Back closes the screen.
        switch (view.getId()) {
            case R.id.add_housing:
                // 扫码添加室内机
                Intent intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.regis_back:
                finish();
                break;
        }
    }

    /**
     * Null replies are ignored. Type 1 replaces the list: on code "101" a new adapter is built
     * from the data, and the add button is shown only when the list is empty. For example, zero
     * units show the button and two units hide it. On any other code, an existing adapter is
     * emptied using the new result's list and the add button is shown. Types 2 and 3 toast the
     * server message in both cases and reload the list through initData on "101".
     */
    @Override
    public void OnResponse(String responseResult, int requestType) {
        this.onResponseResult = responseResult;
        if (onResponseResult != null) {
            BaseModel base;
            switch (requestType) {
                case 1://1查询 2删除 3添加
                    rsIndoor = DataPaser.json2Bean(
                            onResponseResult, RsIndoor.class);
                    if (rsIndoor != null) {
                        if ("101".equals(rsIndoor.getCode())) {
                            if (rsIndoor.getData().size() == 0) {
                                ToastUtil.showMessage1(this, "当前没有消息数据！",
                                        300);
                                add_housing.setVisibility(View.VISIBLE);
                            } else {
                                add_housing.setVisibility(View.GONE);
                            }
                            myadapter = new IndoorUnitAdapter(this,
                                    rsIndoor
                                            .getData());
                            message_listView1.setAdapter(myadapter);
                        } else {
                            // Without an earlier adapter there are no rows on screen to clear, so
                            // only the add button changes.
                            if (myadapter != null) {
                                rsIndoor.getData().clear();
                                myadapter.setList(rsIndoor
                                        .getData());
                                myadapter.notifyDataSetChanged();
                            }
                            add_housing.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    base = DataPaser.json2Bean(onResponseResult,
                            BaseModel.class);
                    if (base != null) {
                        if ("101".equals(base.getCode())) {
                            ToastUtil.showMessage(this, base.getMsg());
                            initData();
                        } else {
                            ToastUtil.showMessage(this, base.getMsg());
                        }
                    }
                    break;
                case 3:
                    base = DataPaser.json2Bean(onResponseResult,
                            BaseModel.class);
                    if (base != null) {
                        if ("101".equals(base.getCode())) {
                            ToastUtil.showMessage(this, base.getMsg());
                            initData();
                        } else {
                            ToastUtil.showMessage(this, base.getMsg());
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Callback from the hint dialog with a row position. It looks up that row's RID in rsIndoor
     * and issues a delete GET carrying the user id, that RID, and a fresh key and timestamp. The
     * reply arrives as type 2, which reloads the list on success. rsIndoor must be loaded, and its
     * list must still match the rows on screen.
     */
    @Override
    public void getChoiceData(int position) {
        this.position = position;
        String userId = PrefrenceUtils
                .getStringUser("userId", IndoorUnitActivity.this);
        int indoorUnitId = rsIndoor.getData()
                .get(position).getRID();
        String timestamp = System.currentTimeMillis() + "";
        String fKey = c2BHttpRequest.getKey(userId + "", timestamp);
        String url = "https://service.example/ylin/appIndoorUnit/delIndoorUnit.do?USERID="
                + userId
                + "&INDOORUNITID="
                + indoorUnitId
                + "&FKEY="
                + fKey
                + "&TIMESTAMP=" + timestamp;
        // 删除
        c2BHttpRequest.getHttpResponse(url, 2);
    }

    /**
     * Item-click listener attached in initView; its handler takes no action.
     */
    public class myOnitemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    }


}
