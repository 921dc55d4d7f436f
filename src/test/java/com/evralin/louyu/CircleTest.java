/*
 * Tests the community circle screens: the post feed, post details, tag pages and publishing a
 * post, against the test server and after logging in. CfMainActivity is a fragment added to a bare
 * FragmentActivity, and the feed fragment inside it is found by scanning the fragment manager.
 * Feed and comment lists carry a header view, so the row helpers add one to the position and
 * rows() counts through the wrapped adapter. A feed refresh is started with onRefresh(), and the
 * looper is advanced two seconds before any wait on the new row count.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evralin.louyu.circle.CfMainActivity;
import com.evralin.louyu.circle.CfMainDetailsActivity;
import com.evralin.louyu.circle.CfMainFragment1;
import com.evralin.louyu.circle.CfMainLabelActivity;
import com.evralin.louyu.circle.bean.CircleItem2;
import com.evralin.louyu.circle.photo.activity.MainPhotoActivity;
import com.evralin.louyu.circle.utils.KeywordsFlow;
import com.evralin.louyu.server.StandInServer.Row;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends AppTestBase {

    /**
     * Set by showCircle before each test; later helpers and clicks rely on both.
     */
    private FragmentActivity host;
    private CfMainActivity circle;

    @Before
    public void showCircle() {
        loginAs("13800000001", "123456");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        circle = new CfMainActivity();
        // commitNow then idle lets the circle's posted work run, so its child feed fragment is
        // attached before feed() searches for it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes either an Activity or a support Fragment; for a fragment it reads getView(), so the
     * fragment's view must already exist.
     */
    private static ListView list(Object screen, int id) {
        return (ListView) (screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Fragment) screen).getView().findViewById(id));
    }

    /**
     * The cast only holds while the list has a header or footer, which makes ListView wrap its
     * adapter; the wrapped count leaves those extra views out.
     */
    private static int rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Position row + 1 skips the header. A view that is not VISIBLE reads as null, so hidden
     * fields such as the delete button on another user's post can be asserted as absent.
     */
    private static String text(ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row + 1, null, lv).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /**
     * performClick returns true only when a click listener is set, so this also fails if the row's
     * view has no handler.
     */
    private static void click(ListView lv, int row, int id) {
        assertTrue(lv.getAdapter().getView(row + 1, null, lv).findViewById(id).performClick());
    }

    private CfMainFragment1 feed() {
        // Returns the first feed in fragment order, which matters when a second circle screen adds
        // another.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof CfMainFragment1) {
                return (CfMainFragment1) f;
            }
        }
        throw new AssertionError("no feed");
    }

    @Test
    public void feedLikesCommentsAndDeletes() {
        showCircle(); // a second circle screen loads its own feed as well
        ListView lv = list(feed(), R.id.circleLv);
        // The feed starts with two seeded posts; row 1 already has one comment by the logged-in
        // user.
        waitFor(() -> rows(lv) == 2);
        assertEquals("周末小区篮球赛，欢迎报名", text(lv, 0, R.id.contentTv));
        assertEquals("李四", text(lv, 1, R.id.nameTv));
        assertEquals("张三：看到了，在门卫那里", text(lv, 1, R.id.commentsTv));

        click(lv, 1, R.id.digTv);
        waitFor(() -> "赞 1".equals(text(lv, 1, R.id.digTv)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second like on the same post is refused with a toast, not counted again.
        click(lv, 1, R.id.digTv);
        waitForToast("您已经赞过了");

        click(lv, 0, R.id.commentTv);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sending from the comment popup with an empty box shows a toast; the filled text keeps &
        // and %, so it is checked after its round trip through the server.
        pop.getContentView().findViewById(R.id.sendTv).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.circleEt)).setText("球拍&水都带，大概50%的人会迟到");
        pop.getContentView().findViewById(R.id.sendTv).performClick();
        waitFor(() -> "张三：球拍&水都带，大概50%的人会迟到".equals(text(lv, 0, R.id.commentsTv)));

        // Delete is hidden on row 1 but shown on row 0, the logged-in user's own post; deleting
        // row 0 leaves only the other post.
        assertEquals(null, text(lv, 1, R.id.deleteBtn));
        click(lv, 0, R.id.deleteBtn);
        waitFor(() -> rows(lv) == 1);
        assertEquals("李四", text(lv, 0, R.id.nameTv));

        // With one post left, twenty more make 21, and a refresh shows only 20 of them; header
        // plus 20 rows puts the load-more footer at position 21.
        for (int i = 0; i < 20; i++) {
            server.insert("cfposts", new Row().with("COMMUNITYID", 1, "USERSID", 2, "CONTENTINFO", "第" + i + "条"));
        }
        feed().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(lv) == 20);
        View footer = lv.getAdapter().getView(21, null, lv);
        // The footer loads the remaining oldest post as row 20; a second click finds nothing more
        // and leaves the count at 21.
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(lv) == 21);
        assertEquals("谁家的小狗走丢了？在2栋楼下", text(lv, 20, R.id.contentTv));
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForToast("没有更多信息了");
        assertEquals(21, rows(lv));
        // A refresh goes back to the first 20 and shows the footer again; after the table is
        // cleared, a refresh shows no rows.
        feed().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(lv) == 20 && footer.getVisibility() == View.VISIBLE);
        server.table("cfposts").clear();
        feed().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(lv) == 0);
    }

    @Test
    public void detailsShowCommentsAndTakeANewOne() {
        // Gives user 2 a head image, and the refresh that follows returns it with that user's
        // post.
        server.first("users", "RID", 2).put("HEADIMGURL", "head2.jpg");
        feed().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView lv = list(feed(), R.id.circleLv);
        waitFor(() -> rows(lv) == 2 && "head2.jpg".equals(((CircleItem2) lv.getItemAtPosition(2)).getMaster().getHEADIMGURL()));
        // Position 2 is the second post, one past the header; the null view is enough to start the
        // details page.
        lv.performItemClick(null, 2, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CfMainDetailsActivity details = Robolectric.buildActivity(CfMainDetailsActivity.class, intent).setup().get();
        assertEquals("谁家的小狗走丢了？在2栋楼下", ((TextView) details.findViewById(R.id.contentTv)).getText().toString());
        // The head image is requested from the server's images path plus the stored file name.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) details.findViewById(R.id.headIv))
                .startsWith("https://community.example/images/head2.jpg"));
        ListView comments = list(details, R.id.commentList);
        waitFor(() -> comments.getAdapter() != null && rows(comments) == 1);
        assertEquals(View.GONE, details.findViewById(R.id.no_comment).getVisibility());

        click(details, R.id.sendTv);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // A comment with & survives sending; on success the box is emptied and the new comment
        // appears in the comment list.
        type(details, R.id.circleEt, "谢谢 & 好的");
        click(details, R.id.sendTv);
        waitFor(() -> rows(list(details, R.id.commentList)) == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) details.findViewById(R.id.circleEt)).getText().toString());
        assertEquals("张三：谢谢 & 好的", text(list(details, R.id.commentList), 1, android.R.id.text1));
        // setComment is called directly with the same odd characters and adds a third comment row.
        details.setComment(0, null, "球拍&水都带，大概50%的人会迟到");
        waitFor(() -> rows(list(details, R.id.commentList)) == 3);
        assertEquals("张三：球拍&水都带，大概50%的人会迟到", text(list(details, R.id.commentList), 2, android.R.id.text1));
    }

    @Test
    public void tagsOpenTheirPostsAndActivities() {
        // Switching to the tag view fills KeywordsFlow with three tag views; only the sports tag
        // is clicked, and it opens the label page with sId 2.
        click(circle.getView().findViewById(R.id.you));
        waitFor(() -> host.findViewById(R.id.keywordsflow) != null && ((KeywordsFlow) host.findViewById(R.id.keywordsflow)).getChildCount() == 3);
        KeywordsFlow flow = (KeywordsFlow) host.findViewById(R.id.keywordsflow);
        for (int i = 0; i < 3; i++) {
            if ("运动健身".equals(((TextView) flow.getChildAt(i)).getText().toString())) {
                flow.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("sId", 0));
        CfMainLabelActivity label = Robolectric.buildActivity(CfMainLabelActivity.class, intent).setup().get();
        assertEquals("运动健身", ((TextView) label.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> rows(list(label, R.id.circleLv)) == 1);
        assertEquals("周末小区篮球赛，欢迎报名", text(list(label, R.id.circleLv), 0, R.id.contentTv));

        // A tag with no posts makes the label page show the no-data toast.
        intent.putExtra("sId", 3);
        Robolectric.buildActivity(CfMainLabelActivity.class, intent).setup();
        waitForToast("当前没有消息数据！");

        // The activity entry opens HuodongList, which lists two seeded activities.
        click(host.findViewById(R.id.huodong_layout));
        HuodongList huodong = Robolectric.buildActivity(HuodongList.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) huodong.findViewById(R.id.lv_huodong);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("元旦联欢会", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text1)).getText());
    }

    @Test
    public void publishAPostWithAPhoto() throws Exception {
        click(circle.getView().findViewById(R.id.add));
        MainPhotoActivity photo = Robolectric.buildActivity(MainPhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Sending with no text is refused with a toast before anything is uploaded.
        click(photo, R.id.send);
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());

        // add_photo asks for an ACTION_PICK result, which is answered with a five-byte temp file;
        // the image grid then shows.
        click(photo, R.id.add_photo);
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("pick", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(image.toPath(), bytes);
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.multiImagView).getVisibility());
        type(photo, R.id.et_content, "新年快乐");
        // Publishing finishes the page. Reading the stored RESPATH back from the server's images
        // URL returns the same five bytes, which proves the file was uploaded unchanged.
        click(photo, R.id.send);
        waitFor(photo::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Row post = server.first("cfposts", "CONTENTINFO", "新年快乐");
        try (InputStream in = new URL(server.url() + "/images/" + post.s("RESPATH")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // The new post comes first in a refreshed feed of three.
        feed().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView lv = list(feed(), R.id.circleLv);
        waitFor(() -> rows(lv) == 3);
        assertEquals("新年快乐", text(lv, 0, R.id.contentTv));
    }

    /**
     * Asserts the view has a click listener, as the list-row overload does.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
    }
}
