/*
 * Robolectric tests for the household screens: family members, call order, fingerprint locks and
 * property contacts. Every test logs in with the same account, builds one screen, then works its
 * dialogs and lists while checking toasts and the rows the server holds afterwards. Member dialogs
 * are filled field by field through fill, and list rows are read by building a fresh view for a
 * position from the adapter.
 */
package com.evralin.louyu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.server.StandInServer.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseholdTest extends AppTestBase {

    /**
     * Sets the text of an EditText found in the dialog's own view tree, not the activity's.
     */
    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Fills the latest dialog with mobile, name and the fixed password 654321, then presses sure;
     * the call-order test checks that this password is the one stored for the new user.
     */
    private Dialog addMember(String mobile, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.mobile_edit, mobile);
        fill(dialog, R.id.name_edit, name);
        fill(dialog, R.id.password_edit, "654321");
        dialog.findViewById(R.id.sure).performClick();
        return dialog;
    }

    @Test
    public void familyMembersAddRenameAndCallFlag() {
        loginAs("13800000001", "123456");
        MemberMangerActivity screen = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_listView1);
        click(screen, R.id.add_lrj);
        addMember("13900000005", "王五");
        waitForToast("添加成功");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("王五：13900000005", text(list, 0, R.id.member_name));

        // Clicking the member row opens a rename dialog, and the new nickname replaces the name
        // before the colon in the row text.
        list.performItemClick(null, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        fill(rename, R.id.input_edit, "五叔");
        rename.findViewById(R.id.sure).performClick();
        waitForToast("昵称修改成功");
        waitFor(() -> text(list, 0, R.id.member_name).equals("五叔：13900000005"));

        // The call icon on a fresh row view changes the call flag, so the userunits row for unit 1
        // and the new member's user id must then hold CALLFLAG 0.
        View call = list.getAdapter().getView(0, null, list).findViewById(R.id.member_call);
        call.performClick();
        waitForToast("修改成功");
        assertEquals("0", server.first("userunits", "UNITID", 1, "USERID", server.first("users", "MOBILE", "13900000005").get("RID")).s("CALLFLAG"));
    }

    @Test
    public void memberDialogRefusesEmptyFieldsAndAMemberAlreadyInTheHouse() {
        loginAs("13800000001", "123456");
        MemberMangerActivity screen = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
        click(screen, R.id.add_lrj);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = dialog.findViewById(R.id.sure);
        // Each press of sure checks one more field in order, mobile, then name, then password, and
        // the dialog stays open on each refusal.
        sure.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.mobile_edit, "13800000002");
        sure.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.name_edit, "李四");
        sure.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Any non-empty password passes, even a single character.
        fill(dialog, R.id.password_edit, "x");
        sure.performClick();
        waitForToast("添加成功");
        click(screen, R.id.add_lrj);
        // Adding the same mobile to the same house again is refused, leaving one userunits row for
        // user 2.
        addMember("13800000002", "李四");
        waitForToast("该成员已在本房屋");
        assertEquals(1, server.where("userunits", "USERID", 2).size());
    }

    @Test
    public void callOrderAddThroughRegisterDragAndHelp() {
        loginAs("13800000001", "123456");
        CallOrderActivity screen = Robolectric.buildActivity(CallOrderActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_listView1);
        // The call-order list starts with the logged-in user as its only row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(screen, R.id.add_lrj);
        addMember("13900000006", "赵六");
        waitForToast("添加成功");
        waitFor(() -> list.getAdapter().getCount() == 2);
        Row added = server.first("users", "MOBILE", "13900000006");
        assertEquals("654321", added.s("PASSWORD"));
        // A member added here becomes a new user holding the dialog password, with a userunits row
        // of type F.
        assertEquals("F", server.first("userunits", "USERID", added.get("RID")).s("USERTYPE"));

        // Measuring and laying out at 480 by 800 gives the list real child views with positions,
        // which the touch coordinates below need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each y lies 5 pixels below a row's top, so the touch falls inside that row: press on the
        // second row, move to the first, release there.
        float y0 = list.getChildAt(0).getTop() + 5, y1 = list.getChildAt(1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 20, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 20, y0, 0));
        // Dropping the second row on the first saves the order: the new member gets CALLORDER 0,
        // user 1 moves to 1, and the first row label then starts with 1 and the new name.
        waitForToast("呼叫顺序已保存");
        assertEquals("0", server.first("userunits", "USERID", added.get("RID")).s("CALLORDER"));
        assertEquals("1", server.first("userunits", "USERID", 1).s("CALLORDER"));
        waitFor(() -> text(list, 0, R.id.drag_list_item_text).startsWith("1. 赵六"));

        // The help button opens a popup window, checked through the application's latest popup.
        click(screen, R.id.shiyongzhinan);
        assertTrue(shadowOf(screen.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void fingerprintPicksALockOrSaysThereIsNone() {
        loginAs("13800000001", "123456");
        FingerInputActivity screen = Robolectric.buildActivity(FingerInputActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null);
        // Before any fingerprint is recorded, the row shows the user as name and mobile with an
        // unverified mark.
        assertEquals("张三：13800000001", text(list, 0, R.id.drag_list_item_text));
        assertEquals("未认证", text(list, 0, R.id.drag_list_item_image));

        list.performItemClick(null, 0, 0);
        // Waits until the latest alert dialog exists and has built its list view before its items
        // are counted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog locks = ShadowAlertDialog.getLatestAlertDialog();
        // Two items are listed and item 1 names a lock; picking it tells the user to enroll at
        // that door.
        assertEquals(2, locks.getListView().getAdapter().getCount());
        assertEquals("1栋1单元门", locks.getListView().getAdapter().getItem(1));
        shadowOf(locks).clickOnItem(1);
        assertEquals("请到1栋1单元门录入指纹", ShadowToast.getTextOfLatestToast());

        // After the locks table is emptied, clicking again gives the no-device toast instead of
        // the chooser, so the lock list is read from the server on each click.
        server.table("locks").clear();
        list.performItemClick(null, 0, 0);
        waitForToast("当前没有门禁设备，指纹授权请到管理处！");
    }

    @Test
    public void propertyContactsAskThenDial() {
        loginAs("13800000001", "123456");
        ContactPropertyList screen = Robolectric.buildActivity(ContactPropertyList.class).setup().get();
        ListView list = screen.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 asks for confirmation showing label and number; the positive button starts an
        // ACTION_CALL with a tel URI for that number.
        list.performItemClick(null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保安室:057188880002", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:057188880002", dial.getDataString());
    }
}
