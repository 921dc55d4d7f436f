/*
 * Shows a paged flea-market listing that grows as the user pulls to load more and restarts from
 * the top on a swipe refresh. An intent extra "index" picks the mode: 1 asks for the current
 * user's own items and retitles the screen, and anything else asks for the general listing.
 * STARTINDX holds the paging offset shared by the fetch, the reply handler and the refresh paths,
 * and the data list is shared with GoodsAdapter. Type-1 replies fill the list; type-2 replies
 * answer state changes sent by submitEditDeal and, on success, reload from the first page.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralin.louyu.adapter.GoodsAdapter;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.utils.CommonUtils;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.xlistview.XListView;
import com.evralin.louyu.vo.BaseModel;
import com.evralin.louyu.vo.RsTiaozao;
import com.evralin.louyu.vo.Tiaozao;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似于闲置的页面
 *
 */
public class FleaMarketActivity extends BaseActivity implements View.OnClickListener, HttpListener, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String tag = "FleaMarketActivity";
    private C2BHttpRequest c2BHttpRequest;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private XListView lvGoodsInfo;
    private int pageIndex = 0;
    private Handler handler = new Handler();

    private GoodsAdapter goodsAdapter;
    private TextView tvTitle;
    private View layTitle;
    private ImageView ibPublish;
    private int index;

    private int STARTINDX = 0;
    private int PAGESIZE = 10;
    private List<Tiaozao> data = new ArrayList<>();
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_pull_to_refresh_list_activity);
        index = getIntent().getIntExtra("index", 0);
        initViewAndSetListener();
        c2BHttpRequest = new C2BHttpRequest(this, this);
        getSomePublishInfo();
    }

    /**
     * Sends the page starting at STARTINDX. The offset only advances when a reply arrives, so
     * calling this twice before a reply asks for the same page twice.
     */
    private void getSomePublishInfo() {
        String timestamp = System.currentTimeMillis() + "";
        String userId = PrefrenceUtils.getStringUser("userId", this);
        String fkey = c2BHttpRequest.getKey("", timestamp);
        if (index == 1) {
            c2BHttpRequest.getHttpResponse("https://api.example/ylin/" +
                    "appcf/getFleaByPage.do?" +
                    "FKEY=" + fkey +
                    "&TIMESTAMP=" + timestamp +
                    "&USERID=" + userId +
                    "&CHATYPE=B" +
                    "&STARTINDX=" + STARTINDX + "&PAGESIZE=" + PAGESIZE, 1);
        } else {
            c2BHttpRequest.getHttpResponse("https://api.example/ylin/" +
                    "appcf/getFleaByPage.do?" +
                    "FKEY=" + fkey +
                    "&TIMESTAMP=" + timestamp +
                    "&CHATYPE=A" +
                    "&STARTINDX=" + STARTINDX + "&PAGESIZE=" + PAGESIZE, 1);
        }
    }

    private void initViewAndSetListener() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (index == 1) {
            tvTitle.setText("我的跳蚤");
        }
        findViewById(R.id.regis_back).setOnClickListener(this);
        ibPublish = (ImageView) findViewById(R.id.ibMenu);
        ibPublish.setOnClickListener(this);
        layTitle = findViewById(R.id.layTitle);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        lvGoodsInfo = (XListView) findViewById(R.id.lvRealList);
        // Pull-to-load is driven by the XListView, while pull-to-refresh is left to the
        // SwipeRefreshLayout around it.
        lvGoodsInfo.setPullLoadEnable(true);
        lvGoodsInfo.setPullRefreshEnable(false);
        lvGoodsInfo.setXListViewListener(this);

        // The adapter is given the same list instance that OnResponse clears and appends to.
        goodsAdapter = new GoodsAdapter(this, data, index);
        lvGoodsInfo.setAdapter(goodsAdapter);
        lvGoodsInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FleaMarketActivity.this, GoodsDetailActivity.class);

                // List positions are offset by one from data, so tapping position 1 opens
                // data.get(0).
                intent.putExtra("data", data.get(i - 1));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.ibMenu:
                CommonUtils.showPublishInfoDialog(this, layTitle);

                break;
        }
    }

    @Override
    public void OnResponse(String onResponseResult, int requestType) {
        if (onResponseResult == null) {
            return;
        }
        switch (requestType) {
            case 1:
                RsTiaozao rsTiaozao = DataPaser.json2Bean(onResponseResult,
                        RsTiaozao.class);
                if (rsTiaozao != null) {
                    if ("101".equals(rsTiaozao.getCode())) {
                        // A first-page reply replaces the list and turns loading more back on,
                        // since an earlier short page may have turned it off.
                        if (STARTINDX == 0) {
                            data.clear();
                            lvGoodsInfo.setPullLoadEnable(true);
                        }
                        // The offset moves by the page size, not by the number of items received;
                        // for example, it goes from 0 to 10 after the first page.
                        STARTINDX += PAGESIZE;
                        for (Tiaozao tiaoZao : rsTiaozao.getData()) {
                            data.add(tiaoZao);
                        }
                        goodsAdapter.setGoodsList(data);
                        // A short page means the end was reached: with PAGESIZE 10, a reply of 4
                        // items at offset 10 leaves STARTINDX at 20 and turns off loading more.
                        if (rsTiaozao.getData().size() < PAGESIZE) {
                            lvGoodsInfo.setPullLoadEnable(false);
                        }
                    } else if ("204".equals(rsTiaozao.getCode())) {
                        // Code 204 on the first page empties the shown list; on later pages the
                        // items already shown stay. Loading more is turned off either way.
                        if (STARTINDX == 0) {
                            data.clear();
                            goodsAdapter.setGoodsList(data);
                        }
                        lvGoodsInfo.setPullLoadEnable(false);
                        ToastUtil.showMessage(this, "没有更多信息了");
                    }
                }
                break;
            case 2:
                BaseModel baseModel = DataPaser.json2Bean(onResponseResult,
                        BaseModel.class);
                if (baseModel == null) {
                    break;
                }
                if ("101".equals(baseModel.getCode())) {
                    ToastUtil.showMessage(this, "操作成功 ");
                    // Resetting the offset makes the refetch count as a first page, so its reply
                    // clears and rebuilds the list with the changed item.
                    STARTINDX = 0;
                    getSomePublishInfo();
                } else {
                    ToastUtil.showMessage(this, baseModel.getMsg());
                }
                break;
        }
    }


    /**
     * Changes an item's state by its RID: action 1 sends STATE=C, action 2 sends STATE=W, and any
     * other value sends nothing. The key is derived from the RID, and the reply is handled as
     * request type 2.
     */
    public void submitEditDeal(String rid, int action) {
        /**
         * RID 信息id
         * STATE 信息状态
         */
        String timestamp = System.currentTimeMillis() + "";
        String fkey = c2BHttpRequest.getKey(rid, timestamp);
        switch (action) {
            case 1:
                c2BHttpRequest.getHttpResponse("https://api.example/ylin/" +
                        "appcf/stateFlea.do?" +
                        "FKEY=" + fkey +
                        "&TIMESTAMP=" + timestamp +
                        "&RID=" + rid + "&STATE=C", 2);
                break;
            case 2:
                c2BHttpRequest.getHttpResponse("https://api.example/ylin/" +
                        "appcf/stateFlea.do?" +
                        "FKEY=" + fkey +
                        "&TIMESTAMP=" + timestamp +
                        "&RID=" + rid + "&STATE=W", 2);
                break;
        }
    }

    /**
     * Stops both the refresh and load-more indicators of the XListView and sets its refresh-time
     * label.
     */
    private void onLoad() {
        lvGoodsInfo.stopRefresh();
        lvGoodsInfo.stopLoadMore();
        lvGoodsInfo.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, sends the request for the page at the current offset and then
        // stops the load-more indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSomePublishInfo();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, resets the offset so the reply replaces the list, sends the
        // request, and hides the swipe indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                STARTINDX = 0;
                getSomePublishInfo();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
