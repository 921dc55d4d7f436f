/*
 * Tests the face-photo screens, and paying for a face-access renewal through the WeChat shadow.
 * Before each test, the seeded owner logs in and a family member, 王五, is linked to unit 1. Face
 * uploads follow one chain: a dialog picks gallery (positive) or camera (negative), then the app's
 * crop request is answered by writing small.jpg, and the upload is checked by counting TYPE "Y"
 * rows in faces. Renewal tests open the rate list through the housing list and wait for a new rate
 * adapter before each payment.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.server.StandInServer.Row;
import com.evralin.louyu.vo.FaceHousing;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FacesTest extends AppTestBase {

    /**
     * The family member's users row; its RID is the USERID the member's faces are stored under.
     */
    private Row member;

    @Before
    public void ownerWithAFamilyMember() {
        loginAs("13800000001", "123456");
        member = server.insert("users", new Row().with("MOBILE", "13900000007", "PASSWORD", "1", "USERNAME", "王五"));
        server.insert("userunits", new Row().with("USERID", member.get("RID"), "UNITID", 1, "STATE", "N", "USERTYPE", "F"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerDialog(int button) {
        // Clicks a button of the newest AlertDialog, then idles the main looper so work posted by
        // the click runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The device's crop screen writes the picture where the app asked and returns no intent, as many do. */
    private static void crop(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes a 200 by 200 JPEG to small.jpg in external storage, where the app reads the
        // cropped picture; mkdirs makes sure the folder exists first.
        File out = new File(Environment.getExternalStorageDirectory(), "small.jpg");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // A null result intent is sent on purpose, so the app must read the file rather than the
        // result data.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static void pickFromGallery(Activity screen) throws Exception {
        // The positive button chooses the gallery; the fixed content URI is handed back as the
        // picked image before the crop step.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(screen);
    }

    private int faces(Object userId) {
        // Counts only TYPE "Y" rows, so deletions are checked by this count going back to 0.
        return server.where("faces", "USERID", userId, "TYPE", "Y").size();
    }

    @Test
    public void faceEntryAddDeleteAndSwitchToAFamilyMember() throws Exception {
        ChangeFaceEntryActivity screen = Robolectric.buildActivity(ChangeFaceEntryActivity.class).setup().get();
        ListView family = screen.findViewById(R.id.message_listView1);
        // With no faces yet, the screen shows the no-faces toast; its family list holds the one
        // member.
        waitForToast("没有人脸信息了");
        assertEquals(1, family.getAdapter().getCount());

        click(screen, R.id.add_face_bg1);
        pickFromGallery(screen);
        waitForToast("上传成功");
        assertEquals(1, faces(1));

        // Tapping a face slot that already holds a picture asks to delete it; positive deletes it
        // on the server.
        click(screen, R.id.add_face_bg1);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(0, faces(1));

        // Choosing the member changes the title to that member's entry, and the upload from the
        // second slot is stored under the member's RID, not the owner's.
        family.getAdapter().getView(0, null, family).findViewById(R.id.rl).performClick();
        assertEquals("王五正在录入人脸", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        waitForToast("没有人脸信息了");
        click(screen, R.id.add_face_bg2);
        pickFromGallery(screen);
        waitForToast("上传成功");
        assertEquals(1, faces(member.get("RID")));
        assertEquals(0, faces(1));
    }

    @Test
    public void beforeAndroid10FaceEntryUploadsTheCroppedPicture() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT reads 28 only while the activity object is built and is put back before setup,
        // so only values the activity takes at construction see the older level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ActivityController<ChangeFaceEntryActivity> controller = Robolectric.buildActivity(ChangeFaceEntryActivity.class);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ChangeFaceEntryActivity screen = controller.setup().get();
        waitForToast("没有人脸信息了");
        click(screen, R.id.add_face_bg1);
        pickFromGallery(screen);
        waitForToast("上传成功");
        assertEquals(1, faces(1));
        ImageView shown = screen.findViewById(R.id.add_face_bg1);
        // The shown picture is 200 wide, the size crop() wrote, so this path shows the cropped
        // file itself.
        assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    private static boolean spinning() {
        // True while any ProgressDialog that was shown is still showing; after an upload the
        // loading dialog must be gone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void olderFaceEntryUploadsFromTheCameraAndOpensAMembersFaces() throws Exception {
        FaceEntryActivity screen = Robolectric.buildActivity(FaceEntryActivity.class).setup().get();
        waitForToast("没有更多信息了");
        click(screen, R.id.add_face_bg1);
        // The negative button chooses the camera; its result also carries no intent, and the crop
        // step follows.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        crop(screen);
        waitForToast("上传成功");
        assertEquals(1, faces(1));
        // The stored face carries the logged-in owner's community, "1".
        assertEquals("1", server.first("faces", "USERID", 1, "TYPE", "Y").s("COMMUNITYID"));
        assertFalse(spinning());

        FaceEntryActivity again = Robolectric.buildActivity(FaceEntryActivity.class).setup().get();
        // A new screen loads the saved face and sets the slot's tag to "1"; the wait makes sure
        // the delete click below finds a face to delete.
        waitFor(() -> "1".equals(String.valueOf(again.findViewById(R.id.add_face_bg1).getTag())));
        click(again, R.id.add_face_bg1);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(0, faces(1));

        // The family button lists members in a dialog; item 0 opens FaceRelationActivity with that
        // member's name.
        click(screen, R.id.add_jiashu_face);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog pickMember = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pickMember).clickOnItem(0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceRelationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("王五", open.getStringExtra("name"));

        FaceRelationActivity relation = Robolectric.buildActivity(FaceRelationActivity.class, open).setup().get();
        waitForToast("没有更多信息了");
        click(relation, R.id.add_face_bg1);
        pickFromGallery(relation);
        waitForToast("上传成功");
        assertEquals(1, faces(member.get("RID")));
        assertFalse(spinning());
        click(relation, R.id.add_face_bg1);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(0, faces(member.get("RID")));
    }

    private ActivityController<FacePayList> openRates() {
        // The first house row is the current unit; clicking it passes a FaceHousing with unit id
        // "1" to the rate list.
        FaceRenewList houses = Robolectric.buildActivity(FaceRenewList.class).setup().get();
        ListView list = houses.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("幸福家园1栋1单元101室（当前房屋）", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(houses).getNextStartedActivity();
        assertEquals("1", ((FaceHousing) open.getSerializableExtra("faceHousing")).getUnitId());
        ActivityController<FacePayList> controller = Robolectric.buildActivity(FacePayList.class, open).setup();
        waitForRates(controller.get(), null);
        return controller;
    }

    private void waitForRates(FacePayList screen, Object old) {
        ListView rates = screen.findViewById(R.id.message_listView1);
        // Waits for an adapter that is a different object from old; null as old accepts the first
        // adapter set.
        waitFor(() -> rates.getAdapter() != null && rates.getAdapter() != old);
    }

    private PayReq pay(FacePayList screen) {
        // Cleared first, so the wait only passes for the request from this click.
        ShadowWXAPIFactory.sent = null;
        click(screen, R.id.lv_zhifu);
        waitFor(() -> ShadowWXAPIFactory.sent != null);
        return (PayReq) ShadowWXAPIFactory.sent;
    }

    private static void tickRate(FacePayList screen, int position) {
        // Ticks the row by clicking its rl view, built fresh from the adapter.
        ListView rates = screen.findViewById(R.id.message_listView1);
        rates.getAdapter().getView(position, null, rates).findViewById(R.id.rl).performClick();
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void renewalHandsWeChatAnUnpaidOrderForTheChosenRate() {
        FacePayList screen = openRates().get();
        // Row 1 is the rate with id 2; the order made for it holds fee "100" and state N, and its
        // prepay id and sign are what the request carries.
        tickRate(screen, 1);
        PayReq req = pay(screen);
        Row order = server.first("payorders", "rateId", 2);
        assertEquals(order.s("preId"), req.prepayId);
        assertEquals(order.s("sign"), req.sign);
        assertEquals("YOUR_WX_APP_ID", req.appId);
        assertEquals("100", order.s("fee"));
        assertEquals("N", order.s("state"));
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void afterTheRatesReloadPayUsesTheTickedFirstRow() {
        ActivityController<FacePayList> controller = openRates();
        tickRate(controller.get(), 1);
        Object ticked = ((ListView) controller.get().findViewById(R.id.message_listView1)).getAdapter();
        // Pausing and resuming reloads the rates into a new adapter. The order is then made for
        // rateId 1, the first row, not for the row ticked before the reload.
        controller.pause().resume();
        waitForRates(controller.get(), ticked);
        PayReq req = pay(controller.get());
        assertEquals(server.first("payorders", "rateId", 1).s("preId"), req.prepayId);
    }
}
