/*
 * Robolectric tests for the member pages: editing name and avatar, the QR code, posting and
 * listing feedback, the settings page, and the Me tab's status line and navigation guards. Each
 * test logs in with the inherited loginAs and builds real activities. It drives them with click
 * and type, then checks toasts, preferences read through pref, started intents and data on the
 * test server. Asynchronous results are awaited with waitFor or waitForToast before any assertion.
 * Two accounts appear: user 1, whose house is verified, and user 2, who has none, as the
 * status-line assertions show.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evralin.louyu.vo.RsFeedBackVO;
import com.google.zxing.BinaryBitmap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    @Test
    public void changeNameAndPicture() throws Exception {
        loginAs("13800000001", "123456");
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // The name field starts filled from the logged-in profile; after the success toast the new
        // name must also be in the USERNAME preference.
        assertEquals("张三", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        type(info, R.id.et_name, "张小三");
        click(info, R.id.tv_save);
        waitForToast("修改成功");
        assertEquals("张小三", pref("USERNAME"));

        click(info, R.id.iv_head);
        // Robolectric only records started activities, so the test answers the pick-for-result
        // intent itself with receiveResult and a file URI.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Four arbitrary bytes are enough, because the check below compares bytes rather than
        // image content.
        byte[] picture = { 1, 2, 3, 4 };
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), picture);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForToast("头像已更新");
        String photo = pref("photo");
        // The photo preference holds the stored file name, and fetching it from the server's
        // /images/ path proves the upload kept every byte.
        try (InputStream in = new URL(server.url() + "/images/" + photo).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The Me tab must show the new photo: the URI Universal Image Loader is loading into its
        // image view has to name the same file.
        FragmentActivity host = meTab();
        String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) host.findViewById(R.id.me_image));
        assertTrue(shown, shown.contains("/images/" + photo));
        // Logging in again reloads the profile, so this checks that both the photo and the name
        // were stored on the server and not just kept locally.
        loginAs("13800000001", "123456");
        assertEquals(photo, pref("photo"));
        assertEquals("张小三", pref("USERNAME"));
    }

    @Test
    public void qrCodeCarriesTheUserAndHouse() throws Exception {
        loginAs("13800000001", "123456");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // The bitmap is read back from the ImageView's drawable. getPixels fills a row-major ARGB
        // array of w*h entries, which ZXing converts to luminance and binarizes before decoding.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // Only the prefix is fixed: user id 1 and unit id 1 come first, and whatever follows the
        // second ampersand may vary.
        assertTrue(text, text.startsWith("USERID=1&UNITID=1&"));
    }

    @Test
    public void feedbackIsPostedAndListed() {
        loginAs("13800000001", "123456");
        FeedbackList list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        // With no feedback stored yet, the list reports that it has no data.
        waitForToast("当前没有消息数据！");
        click(list, R.id.add_maintain);
        // The form is built from the intent the list started, so it gets whatever extras the list
        // passed.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // An empty submission is refused with a prompt.
        click(feedback, R.id.tv_submit);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((Spinner) feedback.findViewById(R.id.sp_type)).setSelection(1);
        type(feedback, R.id.et_content, "楼道灯坏了");
        click(feedback, R.id.tv_submit);
        // A successful submit finishes the form, and the thanks toast is checked only after that.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // A fresh list activity loads from the server, and the new entry must be its first item.
        ListView rows = Robolectric.buildActivity(FeedbackList.class).setup().get().findViewById(R.id.message_listView1);
        waitFor(() -> rows.getAdapter() != null);
        RsFeedBackVO.FeedBackVO row = (RsFeedBackVO.FeedBackVO) rows.getAdapter().getItem(0);
        assertEquals("楼道灯坏了", row.getMEMO());
        assertEquals("投诉", row.getTYPE_DSC());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the message of the latest dialog and presses its OK view. performClick returns true
     * only when a click listener ran, so an OK view without a handler also fails.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_ok).performClick());
    }

    @Test
    public void settingsMeasureAndClearTheCacheAtMostHourly() throws Exception {
        // A 2048-byte file makes the expected size exactly 2.00KB, since 2048 / 1024 = 2.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("版本升级(当前V1.0)", text(set, R.id.tv_current_versions));
        waitFor(() -> text(set, R.id.tv_clean_cache).equals("清除缓存(2.00KB)"));
        click(set, R.id.rel_clean_cache);
        confirm("确定清除缓存吗？");
        waitFor(() -> text(set, R.id.tv_clean_cache).equals("清除缓存(0B)"));
        assertFalse(cached.exists());

        // A second clear straight after the first shows the success toast but must leave the new
        // file in place; this is the at-most-hourly rule.
        Files.write(cached.toPath(), new byte[2048]);
        click(set, R.id.rel_clean_cache);
        confirm("确定清除缓存吗？");
        assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(cached.exists());
        // A new settings page still shows 0B even though the file is back, so the shown size
        // follows the same window rather than a fresh measurement.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("清除缓存(0B)", text(again, R.id.tv_clean_cache));
    }

    @Test
    public void settingsHotlineAndFeedbackBehindTheHouseCheck() {
        // User 2 has no verified house, so feedback is refused with a toast and HousingList is
        // opened instead.
        loginAs("13800000002", "123456");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.rel_feedback);
        assertEquals("请先验证房屋", ShadowToast.getTextOfLatestToast());
        assertEquals(HousingList.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        click(set, R.id.rel_phone);
        // The hotline goes through a confirm dialog and then calls straight away with ACTION_CALL.
        confirm("客服热线:400-800-1234");
        Intent call = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        // Logging in as user 1 while the same page stays open is enough to pass the gate, so the
        // house check runs at click time.
        loginAs("13800000001", "123456");
        click(set, R.id.rel_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitReturnsToLoginWithTheSessionCleared() {
        loginAs("13800000001", "123456");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.rel_exit);
        confirm("确定退出吗？");
        assertTrue(set.isFinishing());
        // The preferences are checked only after Login_Activity has been set up from the intent
        // that exit started.
        Robolectric.buildActivity(Login_Activity.class, shadowOf(set).getNextStartedActivity()).setup();
        assertEquals("0", pref("userId"));
        assertEquals("0", pref("state"));
    }

    /**
     * Hosts Me_Activity in a plain FragmentActivity. commitNow attaches it synchronously, so its
     * views can be found as soon as this returns.
     */
    private static FragmentActivity meTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Me_Activity()).commitNow();
        return host;
    }

    /**
     * Throws if nothing was started, because getNextStartedActivity then returns null.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabStatusLineAndGuardsByState() {
        FragmentActivity host = meTab();
        // The same fragment instance is used for all three login states, and refresh() is called
        // after each loginAs so it redraws for the new user.
        Me_Activity me = (Me_Activity) host.getSupportFragmentManager().getFragments().get(0);
        // When logged out, the status line invites login and the QR entry sends the user to
        // Login_Activity.
        assertEquals("登录/注册", text(host, R.id.textView12));
        click(host, R.id.lin_finger);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_Activity.class.getName(), next(host));

        loginAs("13800000002", "123456");
        me.refresh();
        assertEquals("您尚未认证（点击认证房屋）", text(host, R.id.textView12));
        click(host, R.id.lin_finger);
        assertEquals(QRCodeActivity.class.getName(), next(host));
        click(host, R.id.rel_layout1);
        assertEquals("请先验证房屋", ShadowToast.getTextOfLatestToast());
        assertEquals(HousingList.class.getName(), next(host));

        loginAs("13800000001", "123456");
        me.refresh();
        // With a verified house the status line shows the address and the role on two lines, and
        // rel_layout11 becomes visible.
        assertEquals("幸福家园1栋1单元101室\n身份：（业主）", text(host, R.id.textView12));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rel_layout11).getVisibility());
        click(host, R.id.textView12);
        assertEquals(MemberInfoActivity.class.getName(), next(host));
        click(host, R.id.rel_layout1);
        assertEquals(FeedbackActivity.class.getName(), next(host));
        click(host, R.id.rel_layout3);
        assertEquals(SetActivity.class.getName(), next(host));
    }
}
