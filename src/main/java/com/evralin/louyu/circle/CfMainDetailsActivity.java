/*
 * Shows one circle post, passed in the intent as a serialized CircleItem2 under "data", with
 * avatar, name, time, text and images, then fetches its comment list and lets the user post new
 * comments. Requests are told apart by request id: 1 is the detail fetch, whose reply fills the
 * comment list, and 2 is a comment post, whose reply is shown as a toast and, on code "101",
 * triggers a refetch. Each request is signed with a key from c2BHttpRequest.getKey(userId,
 * timestamp), and the same timestamp is sent alongside it. onCreate must create c2BHttpRequest and
 * read circleItem before loadData and initView, because both use them.
 */
package com.evralin.louyu.circle;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evralin.louyu.BaseActivity;
import com.evralin.louyu.R;
import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.base.HttpListener;
import com.evralin.louyu.circle.adapter.CommentAdapter;
import com.evralin.louyu.circle.bean.CircleItem2;
import com.evralin.louyu.circle.bean.CommentDetail;
import com.evralin.louyu.circle.bean.RsCircleItem;
import com.evralin.louyu.circle.widgets.AppNoScrollerListView;
import com.evralin.louyu.circle.widgets.CircularImage;
import com.evralin.louyu.circle.widgets.MultiImageView;
import com.evralin.louyu.dialog.ToastUtil;
import com.evralin.louyu.util.DataPaser;
import com.evralin.louyu.util.PrefrenceUtils;
import com.evralin.louyu.vo.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CfMainDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        HttpListener {

    protected static final String TAG = "CfMainDetailsActivity";
    private AppNoScrollerListView commentList;
    private EditText circleEt;
    private CircleItem2 circleItem;
    private List<CircleItem2> data;
    private C2BHttpRequest c2BHttpRequest;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView no_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_details);
        // The activity serves both as context and as HttpListener, so every reply comes back
        // through OnResponse with its request id.
        c2BHttpRequest = new C2BHttpRequest(CfMainDetailsActivity.this, this);
        mContext = CfMainDetailsActivity.this;
        // Precondition: the launching intent carries a CircleItem2 with a master record, because
        // initView, loadData, setComment and the send button all read circleItem.getMaster().
        circleItem = (CircleItem2) getIntent().getSerializableExtra("data");
        loadData();
        initView();
    }

    private void initView() {
        no_comment = (TextView) findViewById(R.id.no_comment);
        commentList = (AppNoScrollerListView) findViewById(R.id.commentList);
        // 初始化视图图片模块
        ViewStub linkOrImgViewStub = (ViewStub) findViewById(R.id.linkOrImgViewStub);
        // The stub is pointed at the image-body layout and inflated here, before the multi-image
        // view lookup that follows.
        linkOrImgViewStub.setLayoutResource(R.layout.cf_viewstub_imgbody);
        linkOrImgViewStub.inflate();
        // 多图片显示
        MultiImageView multiImagView = (MultiImageView) findViewById(R.id.multiImagView);

        // 头像
        CircularImage headIv = (CircularImage) findViewById(R.id.headIv);
        TextView nameTv = (TextView) findViewById(R.id.nameTv);
        TextView contentTv = (TextView) findViewById(R.id.contentTv);
        TextView timeTv = (TextView) findViewById(R.id.timeTv);
        TextView deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        String name = circleItem.getMaster().getUSERNAME();
        String body = circleItem.getMaster().getCONTENTINFO();
        String time = circleItem.getMaster().getADDDATE();
        String icon = circleItem.getMaster().getHEADIMGURL();
        // A null or empty avatar name falls back to the default drawable; otherwise the name is
        // appended to the fixed image base path.
        if (icon == null || "".equals(icon)) {
            headIv.setBackgroundResource(R.drawable.default_driver);
        } else {

            ImageLoader.getInstance().displayImage("https://community.example/images/" + icon, headIv);
        }
        nameTv.setText(name);
        timeTv.setText(time);
        contentTv.setText(body);
        // RESPATH is a comma-separated list of file names, and each name is prefixed with the
        // image base path; for example "a.jpg,b.jpg" yields two URLs and a visible image view.
        if (circleItem.getMaster().getRESPATH() == null || "".equals(circleItem.getMaster().getRESPATH())) {
            multiImagView.setVisibility(View.GONE);
        } else {
            String images = circleItem.getMaster().getRESPATH();
            String[] arr = images.split(",");
            List<String> imagList = new ArrayList<String>();
            for (String string : arr) {
                imagList.add("https://community.example/images/" + string);
            }
            // The list can still be empty for a non-empty RESPATH: "," splits to a zero-length
            // array because split drops trailing empty strings, so the view is hidden.
            if (imagList.size() > 0) {
                multiImagView.setVisibility(View.VISIBLE);
                multiImagView.setList(imagList, MultiImageView.MAX_WIDTH);
            } else {
                multiImagView.setVisibility(View.GONE);
            }
        }

        circleEt = (EditText) findViewById(R.id.circleEt);
        findViewById(R.id.sendTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String FRIENDDATASID = circleItem.getMaster().getID();
                String userId = PrefrenceUtils.getStringUser("userId", mContext);
                String timestamp = System.currentTimeMillis() + "";
                String key = c2BHttpRequest.getKey(userId,
                        timestamp);
                String CONTENTINFO = circleEt.getText().toString();
                // Only space characters are stripped before the emptiness check, so text made only
                // of spaces is rejected with a toast and no request is sent.
                if (CONTENTINFO.replace(" ", "").equals("")) {
                    ToastUtil.showMessage(mContext, "评论内容不能为空");
                    return;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("USERSID", userId);
                params.addBodyParameter("UFRIENDDATASID", FRIENDDATASID);
                // This box always sends "0" as the reply target, the same value setComment uses
                // when no comment item is given.
                params.addBodyParameter("TOREPLYUSERID", "0");
                params.addBodyParameter("CONTENTINFO", CONTENTINFO);
                params.addBodyParameter("TIMESTAMP", timestamp);
                params.addBodyParameter("FKEY", key);
                // Sent as form body parameters under request id 2, so the reply is handled by the
                // second case of OnResponse.
                c2BHttpRequest.postHttpResponse("https://community.example/ylin/appcf/doComment.do?",
                        params, 2);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);  //设置下拉刷新
        //设置刷新进度条颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms and then reissues the detail request; the spinner is turned off right
        // after the request call, not when the reply arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadData();
                //设置刷新完成
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    private void loadData() {
        String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String timestamp = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userId,
                timestamp);
        String FRIENDDATASID = circleItem.getMaster().getID();

        // The signature key and the timestamp it was computed from are sent together in the query
        // string, along with the post id.
        String url = "https://community.example/ylin/appcf/getUfrienddatasDetails.do?" + "USERSID=" + userId + "&FRIENDDATASID="
                + FRIENDDATASID + "&FKEY=" + key + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 1);
    }

    @Override
    public void OnResponse(String data, int requestId) {
        // A null reply is ignored, so the list and the no_comment label keep their previous state.
        if (data != null) {
            switch (requestId) {

                case 1:
                    try {
                        RsCircleItem result = DataPaser.json2Bean(data, RsCircleItem.class);
                        if (result != null) {
                            if ("101".equals(result.getCode())) {
                                // An empty data list only shows a toast; otherwise only the first
                                // returned item is used, and its detail list decides whether
                                // no_comment is shown.
                                if (result.getData().size() == 0) {
                                    ToastUtil.showMessage1(
                                            mContext, "当前没有消息数据！", 300);
                                } else {
                                    CircleItem2 circleItem2 = result.getData().get(0);
                                    if (circleItem2.getDetail() == null || circleItem2.getDetail().size() == 0) {
                                        no_comment.setVisibility(View.VISIBLE);
                                    } else {
                                        no_comment.setVisibility(View.GONE);
                                    }
                                    // A new adapter replaces the old one on every successful
                                    // fetch, including when the detail list is null or empty.
                                    commentList.setAdapter(new CommentAdapter(CfMainDetailsActivity.this, circleItem2.getDetail()));
                                }
                            } else {
                                // Any other code shows the no-comment label but leaves the
                                // previous adapter in place.
                                no_comment.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        BaseModel result = DataPaser.json2Bean(data, BaseModel.class);
                        if (result != null) {
                            ToastUtil.showMessage(mContext, result.getMsg());
                            if ("101".equals(result.getCode())) {
                                // A "101" reply refetches the details so the new comment appears
                                // in the list.
                                loadData();
                            }
                            // The input is cleared whenever a reply parses, whatever its code.
                            circleEt.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Posts a comment by GET under request id 2; unlike the send button, CONTENTINFO goes through
     * Uri.encode, so "a b" becomes "a%20b" in the URL.
     */
    public void setComment(int mCirclePosition, CommentDetail commentItem, String CONTENTINFO) {
        String FRIENDDATASID = circleItem.getMaster().getID();
        String userId = PrefrenceUtils.getStringUser("userId", mContext);
        String timestamp = System.currentTimeMillis() + "";
        String key = c2BHttpRequest.getKey(userId,
                timestamp);
        String toReplyUserId = "0";
        if (commentItem != null) {
            // Concatenating with "" turns TOREPLYUSERID into a string whatever its type; a null
            // commentItem keeps the default "0".
            toReplyUserId = commentItem.getTOREPLYUSERID() + "";
        }
        String url = "https://community.example/ylin/appcf/doComment.do?" + "USERSID=" + userId + "&UFRIENDDATASID="
                + FRIENDDATASID + "&TOREPLYUSERID=" + toReplyUserId + "&CONTENTINFO="
                + Uri.encode(CONTENTINFO) + "&FKEY=" + key + "&TIMESTAMP=" + timestamp;
        c2BHttpRequest.getHttpResponse(url, 2);
    }

}
