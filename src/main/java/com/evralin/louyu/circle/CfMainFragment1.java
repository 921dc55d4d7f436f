/*
 * Shows a paged feed of circle posts for the user's community, with pull-to-refresh, load-more,
 * like, comment and delete actions, and opens a post in CfMainDetailsActivity on tap. loadData
 * requests the page at offset STARTINDX under request id 1; a "101" reply appends the items to
 * data and moves the offset on by 20, and an offset of 0 clears the list first, so refreshing
 * replaces the list. A "204" reply turns load-more off. Like, comment and delete come from
 * CircleAdapter callbacks and go out as request id 2, and a "101" reply to any of them resets the
 * offset and reloads from the first page. The data list is shared with the adapter and is indexed
 * by item clicks and by adapter callback positions.
 */
package com.evralin.louyu.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.adapter.CircleAdapter;
import com.evralin.louyu.circle.bean.CircleItem2;
import com.evralin.louyu.circle.bean.CommentDetail;
import com.evralin.louyu.circle.bean.RsCircleItem;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.view.xlistview.XListView;
import com.evralin.louyu.vo.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class CfMainFragment1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HttpListener,
        CircleAdapter.OnOperationListener, View.OnClickListener, XListView.IXListViewListener {

    protected static final String TAG = "CfMainFragment1";
    /**
     * Makes the first feed request happen once per fragment instance, even when onCreateView runs
     * again.
     */
    public boolean isLoad = true;
    private C2BHttpRequest c2BHttpRequest;
    private View mView;
    private Context mContext;
    private CircleAdapter mAdapter;
    private XListView mCircleLv;
    private int mScreenHeight;
    private int mEditTextBodyHeight;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Offset sent with the next page request; 0 means the next "101" reply replaces the list
     * instead of appending to it.
     */
    private int STARTINDX = 0;
    /**
     * The same list instance is handed to the adapter through setDatas and is indexed by click and
     * callback positions, so its order must match what the list shows.
     */
    private List<CircleItem2> data = new ArrayList<CircleItem2>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Created before loadData on each onCreateView call, because loadData needs it to compute
        // the key and send the request.
        c2BHttpRequest = new C2BHttpRequest(this.getActivity(), this);
        if (isLoad) {
            isLoad = false;
            loadData();
        }
        if (mView == null) {
            mView = inflater.inflate(R.layout.cf_activity_fragment1, container, false);
            initView();
            return mView;
        } else {
            return mView;
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView() {
        this.mCircleLv = (XListView) mView.findViewById(R.id.circleLv);
        // Load-more starts enabled, is turned off by a "204" reply, and is enabled again when a
        // page at offset 0 succeeds.
        mCircleLv.setPullLoadEnable(true);
        mCircleLv.setXListViewListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);  //设置下拉刷新
        //设置刷新进度条颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mAdapter = new CircleAdapter(this.getActivity());
        mAdapter.setOnOperationListener(this);
        mCircleLv.setAdapter(mAdapter);
        mCircleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header
                Intent intent = new Intent(mContext, CfMainDetailsActivity.class);
                // Example: tapping the first post, at list position 1, opens data.get(0).
                intent.putExtra("data", data.get(position-1));
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The offset is reset so the reply rebuilds the list from the first page; the
                // spinner stops as soon as the request is issued.
                STARTINDX = 0;
                loadData();
                //设置刷新完成
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    private void loadData() {
        String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
        String timestamp = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userId,
                timestamp);

        // Each page request carries the user id, community id, signature key, timestamp and
        // current offset.
        String url = "https://community.example/ylin/appcf/getUfrienddatasByPage.do?" + "USERSID=" + userId + "&COMMUNITYID=" + COMMUNITYID
                + "&FKEY=" + key + "&TIMESTAMP=" + timestamp
                + "&STARTINDX=" + STARTINDX;
        c2BHttpRequest.getHttpResponse(url, 1);
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * 获取评论框默认高度
     */
    public int getEditTextBodyHeight() {
        return mEditTextBodyHeight;
    }

    @Override
    public void OnResponse(String response, int requestId) {
        if (response != null) {
            switch (requestId) {

                case 1:
                    try {
                        RsCircleItem result = DataPaser.json2Bean(response, RsCircleItem.class);
                        if (result != null) {
                            if ("101".equals(result.getCode())) {
                                // Example: a reply at offset 0 clears the list and sets STARTINDX
                                // to 20; the next load-more asks for offset 20 and appends to the
                                // list.
                                if (STARTINDX == 0) {
                                    data.clear();
                                    mCircleLv.setPullLoadEnable(true);
                                }
                                // The offset grows by a fixed 20, however many items the reply
                                // holds.
                                STARTINDX = STARTINDX + 20;
                                for (CircleItem2 d : result.getData()) {
                                    data.add(d);
                                }
                                mAdapter.setDatas(data);
                                mAdapter.notifyDataSetChanged();
                            } else if ("204".equals(result.getCode())) {
                                // A "204" reply empties the list only when it answers a first-page
                                // request; at any offset it disables load-more and shows a toast.
                                if (STARTINDX == 0) {
                                    data.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                mCircleLv.setPullLoadEnable(false);
                                ToastUtil.showMessage(getActivity(), "没有更多信息了");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        BaseModel result = DataPaser.json2Bean(response, BaseModel.class);
                        if (result != null) {
                            ToastUtil.showMessage(mContext, result.getMsg());
                            if ("101".equals(result.getCode())) {
                                // A successful like, comment or delete reloads the whole feed from
                                // offset 0 so the changed post is redrawn.
                                STARTINDX = 0;
                                loadData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    @Override
    public void setDig(int mCirclePosition) {

        // mCirclePosition indexes data directly, without the one-position shift used for item
        // clicks.
        String FRIENDDATASID = data.get(mCirclePosition).getMaster().getID();
        String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String timestamp = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userId,
                timestamp);
        String url = "https://community.example/ylin/appcf/doLike.do?" + "USERSID=" + userId + "&UFRIENDDATASID="
                + FRIENDDATASID + "&FKEY=" + key + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 2);

    }

    @Override
    public void setComment(int mCirclePosition, CommentDetail commentItem, String CONTENTINFO) {
        String FRIENDDATASID = data.get(mCirclePosition).getMaster().getID();
        String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String timestamp = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userId,
                timestamp);
        String toReplyUserId = "0";
        if (commentItem != null) {
            // Replying to an existing comment sends that comment's TOREPLYUSERID; a null
            // commentItem sends "0".
            toReplyUserId = commentItem.getTOREPLYUSERID() + "";
        }
        String url = "https://community.example/ylin/appcf/doComment.do?" + "USERSID=" + userId + "&UFRIENDDATASID="
                + FRIENDDATASID + "&TOREPLYUSERID=" + toReplyUserId + "&CONTENTINFO="
                + Uri.encode(CONTENTINFO) + "&FKEY=" + key + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 2);
    }

    @Override
    public void deleteCf(int mCirclePosition) {
        String FRIENDDATASID = data.get(mCirclePosition).getMaster().getID();
        String timestamp = System.currentTimeMillis() + "";
        // The key here is computed from the post id rather than a user id, and no USERSID
        // parameter is sent.
        String key = c2BHttpRequest.getKey(FRIENDDATASID,
                timestamp);
        String url = "https://community.example/ylin/appcf/deleteUfrienddatas.do?" + "UFRIENDDATASID=" + FRIENDDATASID +
                "&FKEY=" + key + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 2);
    }

    public static void showInputMethod(Context mContext, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    @Override
    public void startComeent(final int mCirclePosition, int headId, final CommentDetail commentItem, int position) {
        // Builds a bottom popup with its own text box; a background drawable, focusability and
        // outside-touch handling are set before it is shown.
        final PopupWindow pop = new PopupWindow();
        View v = LayoutInflater.from(mContext).inflate(R.layout.cf_activity_comment, null);
        final EditText circleEt = (EditText) v.findViewById(R.id.circleEt);
        RelativeLayout parent = (RelativeLayout) v.findViewById(R.id.parent);
        final LinearLayout ll_popup = (LinearLayout) v.findViewById(R.id.ll_popup);
        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(v);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(mCircleLv, Gravity.BOTTOM, 0, 0);
        // After 200 ms a Timer thread toggles the soft keyboard for the popup's text box and then
        // cancels its own timer so it runs only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 200);

        ((TextView) v.findViewById(R.id.sendTv)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = circleEt.getText().toString();
                // Only an exactly empty string is rejected here, so text made only of spaces is
                // still sent.
                if (content.equals("")) {
                    ToastUtil.showMessage(mContext, "评论内容不能为空");
                    return;
                }
                // The request goes out before the popup closes; its reply arrives in OnResponse
                // under request id 2.
                setComment(mCirclePosition, commentItem, content);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Tapping the popup's outer area closes it without sending anything.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stops both the header refresh and footer load-more indicators and sets the refresh label.
     */
    private void onLoad() {
        mCircleLv.stopRefresh();
        mCircleLv.stopLoadMore();
        mCircleLv.setRefreshTime("刚刚");
    }

    Handler mHandler = new Handler();

    @Override
    public void onLoadMore() {
        // After 2000 ms asks for the page at the current STARTINDX, then stops the footer at once
        // instead of waiting for the reply.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                onLoad();
            }
        }, 2000);
    }
}
