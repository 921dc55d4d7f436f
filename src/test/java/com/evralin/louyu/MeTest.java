package com.evralin.louyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evralin.louyu.vo.RsFeedBackVO;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    @Test
    public void changeNameAndPicture() throws Exception {
        loginAs("13800000001", "123456");
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        assertEquals("张三", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        type(info, R.id.et_name, "张小三");
        click(info, R.id.tv_save);
        waitForToast("修改成功");
        assertEquals("张小三", pref("USERNAME"));

        click(info, R.id.iv_head);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = { 1, 2, 3, 4 };
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), picture);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForToast("头像已更新");
        String photo = pref("photo");
        try (InputStream in = new URL(server.url() + "/images/" + photo).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        loginAs("13800000001", "123456");
        assertEquals(photo, pref("photo"));
        assertEquals("张小三", pref("USERNAME"));
    }

    @Test
    public void qrCodeCarriesTheUserAndHouse() throws Exception {
        loginAs("13800000001", "123456");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertTrue(text, text.startsWith("USERID=1&UNITID=1&"));
    }

    @Test
    public void feedbackIsPostedAndListed() {
        loginAs("13800000001", "123456");
        FeedbackList list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        waitForToast("当前没有消息数据！");
        click(list, R.id.add_maintain);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        click(feedback, R.id.tv_submit);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((Spinner) feedback.findViewById(R.id.sp_type)).setSelection(1);
        type(feedback, R.id.et_content, "楼道灯坏了");
        click(feedback, R.id.tv_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        ListView rows = Robolectric.buildActivity(FeedbackList.class).setup().get().findViewById(R.id.message_listView1);
        waitFor(() -> rows.getAdapter() != null);
        RsFeedBackVO.FeedBackVO row = (RsFeedBackVO.FeedBackVO) rows.getAdapter().getItem(0);
        assertEquals("楼道灯坏了", row.getMEMO());
        assertEquals("投诉", row.getTYPE_DSC());
    }
}
