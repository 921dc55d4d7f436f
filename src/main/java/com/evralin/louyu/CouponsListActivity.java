/*
 * Shows the signed-in user's coupons in a fragment with four filter tabs, loads each list over
 * HTTP, lets the user claim a coupon from a list row, and opens a detail screen when a row is
 * tapped. onCreateView inflates the layout once, fires a list request through initData, then wires
 * the views in initView. Every server reply comes back through OnResponse, keyed by request code:
 * 1 is a list load and 2 is a claim. couponsModel holds the last parsed list reply, and both the
 * claim handler and the row click read from it by position, so they depend on a list load having
 * succeeded first.
 */
package com.evralin.louyu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.adapter.CouponsListAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.popuwindow.LingQuPopuWindow;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.CouponsListData;
import com.evralin.louyu.vo.CouponsListResponseModel;

import java.util.ArrayList;
import java.util.List;

public class CouponsListActivity extends Fragment implements View.OnClickListener, HttpListener {
    private View mView;
    private Context mContext;
    private LinearLayout mfc_notlogin, mfc_content;
    private TextView kfc_kelingqu, kfc_yesuse, kfc_nosuse, kfc_overdue,
            kfc_tvnodata1, kfc_tvnodata2;
    private List<TextView> listTv = new ArrayList<TextView>();
    /**
     * Selected tab, 0 to 3 in the order of listTv; initData reads it to pick the query filter.
     */
    private int index = 0;
    private ListView lv_unpay;
    private ImageView kfc_imnodata1;
    private int page_no = 1;
    C2BHttpRequest c2BHttpRequest = null;
    private List<CouponsListData> list = new ArrayList<CouponsListData>();
    CouponsListAdapter myadapter;
    /**
     * Passed to the claim popup; it adds nothing to the default message handling.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView no_tv;

    /**
     * The request helper is rebuilt on every call, but the view is inflated only the first time,
     * so a returning fragment reuses the cached view and does not reload the list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        c2BHttpRequest = new C2BHttpRequest(getActivity(), this);
        if (mView == null) {
            mView = inflater.inflate(R.layout.coupons_list_layout, container, false);
            mContext = getActivity();
            // initData runs before initView, so OnResponse must not be called before no_tv,
            // lv_unpay and myadapter are set.
            initData();
            initView();
            return mView;
        } else {
            return mView;
        }
    }

    /**
     * Builds the list URL from the stored user id, the current millisecond timestamp and a key
     * derived from the two, and tags it with request code 1. For example, index 2 sends only
     * STATEA=U, while index 3 sends only ISAVAIL=F.
     */
    protected void initData() {
        String userid = PrefrenceUtils.getStringUser("userId", mContext);
        String time = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userid, time);
        // each tab requests the coupon list with its own state filter
        switch (index) {
            case 0:
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/getMyYhq.do?USERID=" + userid
                        + "&FKEY=" + key + "&TIMESTAMP=" + time + "&ISAVAIL=T&STATEA=A", 1);
                break;
            case 1:
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/getMyYhq.do?USERID=" + userid
                        + "&FKEY=" + key + "&TIMESTAMP=" + time + "&ISAVAIL=T&STATEA=L", 1);
                break;
            case 2:
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/getMyYhq.do?USERID=" + userid
                        + "&FKEY=" + key + "&TIMESTAMP=" + time + "&STATEA=U", 1);
                break;
            case 3:
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/getMyYhq.do?USERID=" + userid
                        + "&FKEY=" + key + "&TIMESTAMP=" + time + "&ISAVAIL=F", 1);
                break;
            // index is only ever set to 0 through 3 in onClick, so this branch sends no filter at
            // all.
            default:
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/getMyYhq.do?USERID=" + userid
                        + "&FKEY=" + key + "&TIMESTAMP=" + time + "&", 1);
                break;
        }

    }

    protected void initView() {
        no_tv = (TextView) mView.findViewById(R.id.no_tv);
        mView.findViewById(R.id.regis_back).setOnClickListener(this);
        kfc_imnodata1 = (ImageView) mView.findViewById(R.id.kfc_imnodata1);
        kfc_tvnodata2 = (TextView) mView.findViewById(R.id.kfc_tvnodata2);
        kfc_tvnodata1 = (TextView) mView.findViewById(R.id.kfc_tvnodata1);
        kfc_kelingqu = (TextView) mView.findViewById(R.id.kfc_kelingqu);
        kfc_yesuse = (TextView) mView.findViewById(R.id.kfc_yesuse);
        kfc_nosuse = (TextView) mView.findViewById(R.id.kfc_nosuse);
        kfc_overdue = (TextView) mView.findViewById(R.id.kfc_overdue);
        lv_unpay = (ListView) mView.findViewById(R.id.lv_unpay);
        mfc_notlogin = (LinearLayout) mView.findViewById(R.id.mfc_notlogin);
        mfc_content = (LinearLayout) mView.findViewById(R.id.mfc_content);
        // The order here, 0 through 3, matches the index values that onClick assigns to each tab.
        listTv.add(kfc_kelingqu);
        listTv.add(kfc_yesuse);
        listTv.add(kfc_nosuse);
        listTv.add(kfc_overdue);
        // The first tab starts selected to match the initial index of 0.
        kfc_kelingqu.setSelected(true);
        kfc_yesuse.setSelected(false);
        kfc_nosuse.setSelected(false);
        kfc_overdue.setSelected(false);
        kfc_kelingqu.setOnClickListener(this);
        kfc_yesuse.setOnClickListener(this);
        kfc_nosuse.setOnClickListener(this);
        kfc_overdue.setOnClickListener(this);
        lv_unpay.setOnItemClickListener(new ItemClickListener());
        // The adapter gets this fragment as its click listener, which is how claim buttons in the
        // rows reach the cfc_item_tvGet case in onClick.
        myadapter = new CouponsListAdapter(list, mContext, this);
        lv_unpay.setAdapter(myadapter);

    }

    /**
     * Row position of the coupon being claimed, taken from the claim button's tag.
     */
    private int claimPosition;

    /**
     * Handles both the claim buttons inside rows and the four tabs. Each tab sets index, marks
     * only itself selected, and reloads the list with the new filter.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cfc_item_tvGet:
                // The tag must be an Integer row position, and couponsModel must already hold the
                // list that row came from.
                claimPosition = (Integer) v.getTag();
                CouponsListData listData = couponsModel.getData().get(claimPosition);
                String userid = PrefrenceUtils.getStringUser("userId", mContext);
                String time = System.currentTimeMillis() + "";
                // Unlike the list request, the claim key is derived from the shop id rather than
                // the user id, together with the same kind of timestamp.
                String key = c2BHttpRequest.getKey(listData.getSHOPID() + "", time);
                // Sent with request code 2 and STATE=L, using the coupon's shop id and RID.
                c2BHttpRequest.getHttpResponse("https://shequ.example/ylin/appOto/chenkYhq.do?USERID=" + userid
                        + "&SHOPID=" + listData.getSHOPID() + "&STATE=L&YHQID=" + listData.getRID() + "&FKEY=" + key + "&TIMESTAMP=" + time, 2);
                break;
            case R.id.kfc_kelingqu:
                index = 0;
                kfc_kelingqu.setSelected(true);
                kfc_yesuse.setSelected(false);
                kfc_nosuse.setSelected(false);
                kfc_overdue.setSelected(false);
                initData();
                break;
            case R.id.kfc_yesuse:
                index = 1;
                kfc_kelingqu.setSelected(false);
                kfc_yesuse.setSelected(true);
                kfc_nosuse.setSelected(false);
                kfc_overdue.setSelected(false);
                initData();
                break;
            case R.id.kfc_nosuse:
                index = 2;
                kfc_kelingqu.setSelected(false);
                kfc_yesuse.setSelected(false);
                kfc_nosuse.setSelected(true);
                kfc_overdue.setSelected(false);
                initData();

                break;
            case R.id.kfc_overdue:
                index = 3;
                kfc_kelingqu.setSelected(false);
                kfc_yesuse.setSelected(false);
                kfc_nosuse.setSelected(false);
                kfc_overdue.setSelected(true);
                initData();
                break;
            default:
                break;
        }

    }

    /**
     * Styles the tab at the given position as active, with a blue label, and every other tab with
     * a black label. All tabs get the same with_1 background.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTabSelected(int selected, Context context,
                                List<TextView> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            if (selected == i) {
                TextView tab = tabs.get(i);
                tab.setBackground(context.getResources().getDrawable(
                        R.color.with_1));
                tab.setTextColor(context.getResources().getColor(
                        R.color.blue));
            } else {
                TextView tab = tabs.get(i);
                tab.setBackgroundColor(context.getResources().getColor(
                        R.color.with_1));
                tab.setTextColor(context.getResources().getColor(
                        R.color.q_black));
            }
        }
    }

    private CouponsListResponseModel couponsModel;

    /**
     * A null reply is ignored for both request codes, leaving the screen as it was.
     */
    @Override
    public void OnResponse(String json, int requestcode) {
        if (json != null) {
            switch (requestcode) {
                case 1:
                    couponsModel = DataPaser.json2Bean(json, CouponsListResponseModel.class);
                    // Empties the list the adapter currently holds, so a failed load leaves the
                    // adapter with no rows instead of stale ones.
                    list.clear();
                    // Only code 101 counts as success. In that case list is replaced by the
                    // model's data, which keeps row positions aligned with couponsModel.getData()
                    // for the claim and detail lookups.
                    if (couponsModel != null && "101".equals(couponsModel.getCode())) {
                        list = couponsModel.getData();
                        no_tv.setVisibility(View.GONE);
                        lv_unpay.setVisibility(View.VISIBLE);
                    } else {
                        no_tv.setVisibility(View.VISIBLE);
                        lv_unpay.setVisibility(View.GONE);
                    }
                    myadapter.setList(list);
                    myadapter.notifyDataSetChanged();
                    break;
                case 2:
                    BaseModel baseModel = DataPaser.json2Bean(json, BaseModel.class);
                    if (baseModel == null) {
                        break;
                    }
                    // On success the claim popup is shown over kfc_window and the current tab is
                    // reloaded, so the claimed coupon's new state appears in the list. Any other
                    // code shows the server's message as a toast.
                    if ("101".equals(baseModel.getCode())) {
                        LingQuPopuWindow pw = new LingQuPopuWindow(handler, mContext, (LinearLayout) mView.findViewById(R.id.kfc_window));
                        initData();
                    } else {
                        ToastUtil.showMessage(mContext, baseModel.getMsg());
                    }
                    break;
            }
        }
    }

    /**
     * Opens CouponsDetailsActivity for the tapped row.
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
            Intent intent = new Intent();
            intent.setClass(mContext, CouponsDetailsActivity.class);
            // The list position indexes straight into couponsModel's data, which matches the
            // adapter's rows after a successful load.
            intent.putExtra("data", couponsModel.getData().get(position));
            startActivity(intent);

        }
    }
}
