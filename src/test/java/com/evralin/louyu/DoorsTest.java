/*
 * Tests the door screens against the test server: opening a lock from the pager, the paged
 * open-door records, no-disturb time periods, and adding an indoor unit by scanning a QR image.
 * Most tests log in first, wait on adapter counts while the screens load, and then check both the
 * screen and the server tables. The record list has a header and a footer, so its counts are
 * written as records + 2 and record rows start at position 1. Row text comes from fresh adapter
 * views, and long-click deletes go through a hint dialog's hint_sure button.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evralin.louyu.server.StandInServer.Row;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoorsTest extends AppTestBase {

    /**
     * Record rows are single TextViews and read as their text; other rows read as title, a space,
     * then state, as in "9:00 - 23:59:59 已关闭".
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : ((TextView) view.findViewById(R.id.title)).getText() + " " + ((TextView) view.findViewById(R.id.state)).getText();
    }

    /**
     * Passes the position as the id too, so listeners that read either one see the same row.
     */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Only searches the pager's current child views, so the lock must be on a page the pager has
     * created; each page's text begins with its lock name.
     */
    private static View page(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i)).getText().toString().startsWith(name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void openDoorThenItIsTheNewestRecord() {
        loginAs("13800000001", "123456");
        // Replaces the seeded locks with three: a community gate with GAP "F" and two unit doors
        // with GAP "T".
        server.table("locks").clear();
        server.insert("locks", new Row().with("COMMUNITYID", 1L, "LOCKNAME", "小区北门", "LOCKMAC_0", "0C01", "GAP", "F"));
        server.insert("locks", new Row().with("COMMUNITYID", 1L, "CELLID", 1L, "LOCKNAME", "一单元门", "LOCKMAC_0", "0C02", "GAP", "T"));
        server.insert("locks", new Row().with("COMMUNITYID", 1L, "CELLID", 2L, "LOCKNAME", "二单元门", "LOCKMAC_0", "0C03", "GAP", "T"));
        Main_UnLockPopuWindow unlock = Robolectric.buildActivity(Main_UnLockPopuWindow.class).setup().get();
        ViewPager pager = (ViewPager) unlock.findViewById(R.id.viewpager);
        ImageView ad = (ImageView) unlock.findViewById(R.id.linearLayout01);
        // Waits for two pager pages and for the ad image to load at an intrinsic width of 360.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2
                && ad.getDrawable() != null && ad.getDrawable().getIntrinsicWidth() == 360);
        page(pager, "小区北门").performClick();
        // Clicking the gate page only shows the device-offline toast; the unit door opens and
        // confirms with a SweetAlertDialog, whose confirm button finishes the screen.
        assertEquals("请稍后，当前设备不在线", ShadowToast.getTextOfLatestToast());
        page(pager, "一单元门").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("门已开!", ((TextView) done.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(unlock.isFinishing());

        OpenDoorRecordActivity records = Robolectric.buildActivity(OpenDoorRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.message_listView1);
        // Two records plus header and footer: the new phone unlock comes first, then the seeded
        // card unlock.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        assertTrue(row(list, 1).startsWith("一单元门\n手机开门"));
        assertTrue(row(list, 2).startsWith("小区南门\n刷卡开门"));
    }

    @Test
    public void recordsArePaged() {
        // 25 card records at 08:00 to 08:24 are added before login; with the one seeded record,
        // that is 26.
        for (int i = 0; i < 25; i++) {
            server.insert("access", new Row().with("USERID", "1", "LOCKNAME", "门" + i, "OPENTYPE", "刷卡开门",
                    "OPENTIME", String.format("2026-12-02 08:%02d:00", i)));
        }
        loginAs("13800000001", "123456");
        OpenDoorRecordActivity records = Robolectric.buildActivity(OpenDoorRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.message_listView1);
        // The first page shows 20, newest first, so row 1 is 门24 at 08:24; clicking the footer at
        // position 21 loads the other 6, and the seeded record is last at position 26.
        waitFor(() -> list.getAdapter().getCount() == 20 + 2);
        assertTrue(row(list, 1).startsWith("门24"));
        list.getAdapter().getView(21, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 26 + 2);
        assertTrue(row(list, 26).startsWith("小区南门"));
    }

    @Test
    public void noDisturbTimesAddToggleDelete() {
        // Makes Spinner.setSelection fire its selection listener as on a device; the property is
        // cleared at the end of the test.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        loginAs("13800000001", "123456");
        AccessControl_Mdoe_Activity times = Robolectric.buildActivity(AccessControl_Mdoe_Activity.class).setup().get();
        ListView list = (ListView) times.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("22:00 - 23:59:59 已开启", row(list, 0));

        ((Spinner) times.findViewById(R.id.spinner1)).setSelection(9);
        ((Spinner) times.findViewById(R.id.spinner2)).setSelection(5);
        // Lets the spinners' posted selection callbacks run before save reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(times, R.id.access_sava);
        assertEquals("开始时间不能大于或等于结束时间", ShadowToast.getTextOfLatestToast());
        ((Spinner) times.findViewById(R.id.spinner2)).setSelection(23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(times, R.id.access_sava);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("9:00 - 23:59:59 已关闭", row(list, 1));

        // An item click switches the new period on.
        pick(list, 1);
        waitFor(() -> row(list, 1).endsWith("已开启"));

        // A long click at position 0 asks through a hint dialog. Deleting it leaves the 9:00
        // period, and deleting again empties both the list and the nodisturb table.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).startsWith("9:00"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.table("nodisturb").isEmpty());
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void indoorUnitScanAddAndDelete() throws Exception {
        loginAs("13800000001", "123456");
        IndoorUnitActivity indoor = Robolectric.buildActivity(IndoorUnitActivity.class).setup().get();
        // With no unit on the server, the screen shows the no-data toast and offers the add
        // button, which starts the scan activity.
        waitForToast("当前没有消息数据！");
        assertEquals(View.VISIBLE, indoor.findViewById(R.id.add_housing).getVisibility());
        click(indoor, R.id.add_housing);
        Intent scan = shadowOf(indoor).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
        // Set up without a camera, the capture activity at once asks for an ACTION_GET_CONTENT
        // picture.
        Intent picker = shadowOf(capture.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Draws a 200 by 200 QR code of the MAC text as a PNG, black where the matrix bit is set
        // and white elsewhere, and returns it as the picked file.
        BitMatrix matrix = new QRCodeWriter().encode("AA:BB:CC:00:11:22", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", png);
        shadowOf(capture.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Decoding the picture finishes the capture screen with the text in a dataStr extra.
        assertTrue(capture.get().isFinishing());
        Intent scanned = shadowOf(capture.get()).getResultIntent();
        assertEquals("AA:BB:CC:00:11:22", scanned.getStringExtra("dataStr"));

        // That result opens a confirm dialog whose positive button adds the unit; the list then
        // shows it, and the add button is hidden.
        shadowOf(indoor).receiveResult(scan, Activity.RESULT_OK, scanned);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) indoor.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("室内机：AA:BB:CC:00:11:22", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, indoor.findViewById(R.id.add_housing).getVisibility());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.table("indoorunits").isEmpty());

        // A cancelled picker finishes the capture screen with no result intent.
        ActivityController<MipcaActivityCapture> cancelled = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup();
        shadowOf(cancelled.get()).receiveResult(shadowOf(cancelled.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.get().isFinishing());
        assertNull(shadowOf(cancelled.get()).getResultIntent());
    }
}
