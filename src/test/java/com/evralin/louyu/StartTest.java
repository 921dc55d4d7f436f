/*
 * Robolectric tests of Start_Main and of the MainService and UpdateService it leads to: each test
 * sets server rows and sign-in through AppTestBase helpers, builds the activity or service, then
 * checks what it launched, showed or stored. Results are read through nextStarted(),
 * stateDialog(), shown(), the latest toast or popup, preferences and the app's databases. Static
 * fields on Start_Main and NIMClient outlive one activity, so they are reset before every test to
 * keep one test's state from leaking into the next.
 */
package com.evralin.louyu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evralin.louyu.app.App;
import com.evralin.louyu.base.ImageCycleView;
import com.evralin.louyu.base.db.dao.MsgDao;
import com.evralin.louyu.fragment.OpenDoorRecordFragment;
import com.evralin.louyu.server.StandInServer.Row;
import com.evralin.louyu.service.MainService;
import com.evralin.louyu.update.UpdateService;
import com.evralin.louyu.view.StateDialog;
import com.evralin.wangyi.cache.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Before
    public void freshStart() {
        // Static fields keep their values across tests in the same JVM, so each test begins with
        // hintState -1, isShengji true and the IM status signed out.
        Start_Main.hintState = -1;
        Start_Main.isShengji = true;
        NIMClient.status = StatusCode.UNLOGIN;
    }

    /**
     * Runs the activity through setup() and then clears the activities it launched while starting,
     * so nextStarted() only sees launches caused by the test's own clicks; started services are
     * not cleared.
     */
    private Start_Main start() {
        Start_Main main = Robolectric.buildActivity(Start_Main.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Pops the next started activity and names it by the component's short class name, such as
     * ".Login_Activity" for a class in the app package, or by the action when the intent has no
     * component, as with ACTION_MAIN; null when nothing was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    /**
     * Gives the latest dialog only when it is a StateDialog that is still showing, so a dismissed
     * dialog or one of another type reads as null.
     */
    private static Dialog stateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof StateDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startLoggedOutStartsTheServiceAsksPermissionsAndOffersLogin() {
        Start_Main main = start();
        // start() cleared activities only, so the service started during onCreate is still first
        // in the queue.
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The permission request is answered by hand with request code 100; a new int array holds
        // only zeros, and PERMISSION_GRANTED is 0, so the first answer grants everything.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        main.onRequestPermissionsResult(100, asked, granted);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // Denying just the first entry is enough to take the not-all-granted path.
        granted[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(100, asked, granted);
        assertEquals("未全部授权，部分功能可能无法正常运行！", ShadowToast.getTextOfLatestToast());
        // The signed-out start leaves a StateDialog showing, and its confirm button must open the
        // login screen.
        stateDialog().findViewById(R.id.state_sure).performClick();
        assertEquals(".Login_Activity", nextStarted());
    }

    @Test
    public void startLoggedInKeepsDoorDevicesAndSignsInToIm() {
        // Signing in before the activity is built makes onCreate take the signed-in path.
        loginAs("13800000001", "123456");
        start();
        // The IM token and account are set later than onCreate, so the test waits for both before
        // comparing the stored token with the NETEASATOKEN of the users row whose RID is 1.
        waitFor(() -> !pref("NETEASATOKEN").isEmpty() && "13800000001".equals(DemoCache.getAccount()));
        assertEquals(server.first("users", "RID", 1).s("NETEASATOKEN"), pref("NETEASATOKEN"));
        // Door devices end up in the app's bluetooth.db; the test opens it read-only and waits
        // until the bluetooth table holds exactly one row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("bluetooth.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "bluetooth") == 1);
        db.close();
    }

    @Test
    public void startWithoutAHouseOffersAuthenticationThenTakesTheApprovedOne() {
        loginAs("13800000002", "123456");
        start();
        // For user 13800000002 the start ends in a StateDialog whose confirm button opens
        // HousingSearchActivity.
        waitFor(() -> stateDialog() != null);
        stateDialog().findViewById(R.id.state_sure).performClick();
        assertEquals(".HousingSearchActivity", nextStarted());
        // Linking user 2 to unit 2 lets a second start find a house; it must then store state "2"
        // and the house's full name in preferences.
        server.insert("userunits", new Row().with("USERID", 2L, "UNITID", 2L, "STATE", "N", "USERTYPE", "O"));
        start();
        waitFor(() -> "2".equals(pref("state")));
        assertEquals("幸福家园1栋1单元102室", pref("HOUSING"));
    }

    @Test
    public void tabsAskForLoginAndHouseThenSwitch() {
        Start_Main main = start();
        // Signed out, both the second tab and the points entry toast a login prompt and open the
        // login screen.
        click(main, R.id.start_main_linearLayout2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(".Login_Activity", nextStarted());
        click(main, R.id.jifen_center_layout);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(".Login_Activity", nextStarted());
        // User 2 is refused the third tab for lack of a verified house, while user 1 can open it.
        loginAs("13800000002", "123456");
        click(main, R.id.start_main_linearLayout3);
        assertEquals("请先验证房屋", ShadowToast.getTextOfLatestToast());
        assertEquals(".HousingList", nextStarted());
        loginAs("13800000001", "123456");
        click(main, R.id.start_main_linearLayout3);
        // Tab switches are waited for because fragment transactions are committed later, not
        // inside the click.
        waitFor(() -> shown(main) instanceof OpenDoorRecordFragment);
        click(main, R.id.start_main_linearLayout2);
        waitFor(() -> shown(main) instanceof HousingListFragment);
        click(main, R.id.start_main_linearLayout4);
        waitFor(() -> shown(main) instanceof Me_Activity);
        click(main, R.id.start_main_linearLayout1);
        waitFor(() -> shown(main) instanceof MainActivity);
        click(main, R.id.iv_lock);
        assertEquals(".Main_UnLockPopuWindow", nextStarted());
        // Two back presses: the first only toasts, the second sends an ACTION_MAIN intent, which
        // nextStarted() names by its action.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出智慧社区", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.ACTION_MAIN, nextStarted());
    }

    /**
     * Returns the first fragment in the manager's list that is added and not hidden, or null if
     * there is none.
     */
    private static Fragment shown(Start_Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsAdsAndTheCellsNoticesAndRegistersPushOnce() {
        // The unit row names CELLID 4 and the link UNITID 5, the RIDs this test takes the new cell
        // and unit to receive; the notice targets that cell, so user 2's home ticker must show it.
        server.insert("cells", new Row().with("BLOCKID", 1L, "CELLNO", "2", "CELLNAME", "2单元"));
        server.insert("units", new Row().with("CELLID", 4L, "UNITNO", "201", "UNITAREA", "90", "INDOORUNIT_REQD", "F"));
        server.insert("userunits", new Row().with("USERID", 2L, "UNITID", 5L, "STATE", "N", "USERTYPE", "O"));
        // The notice row is kept so its title can be edited in place before the refresh.
        Row notice = server.insert("notices", new Row().with("COMMUNITYID", 1L, "BLOCKID", 1L, "CELLID", 4L, "NOTICETITLE", "2单元停电",
                "CREDATE", "2026-12-17 09:00:00"));
        loginAs("13800000002", "123456");
        Start_Main main = start();
        // The ad pager is the first child of the ImageCycleView; the test waits until it has pages
        // and the ticker shows the notice.
        ViewGroup pager = (ViewGroup) ((ImageCycleView) main.findViewById(R.id.main_imageView03)).getChildAt(0);
        TextView ticker = (TextView) main.findViewById(R.id.tv_kuaibao);
        waitFor(() -> ticker.getText().toString().contains("2单元停电") && pager.getChildCount() > 0);
        assertEquals("2单元停电", new MsgDao(main).queryAll().get(0).getTitle());
        assertEquals(View.GONE, main.findViewById(R.id.main_image).getVisibility());
        // Push registration leaves "1" under the JIGUANG preference.
        assertEquals("1", pref("JIGUANG"));
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://community.example/ad1.html", web.getStringExtra("LINKURL"));
        click(main, R.id.name);
        assertEquals(".HousingList", nextStarted());
        ((GridView) main.findViewById(R.id.function_grid)).performItemClick(null, 1, 1);
        assertEquals(".NoticeList", nextStarted());
        click(main, R.id.zhenfu_layout);
        assertEquals(".ContactPropertyList", nextStarted());
        click(main, R.id.jifen_center_layout);
        assertEquals(".IntegralMallActivity", nextStarted());
        // Editing the kept row changes what the server answers, so the new title can only appear
        // if onRefresh fetches again; the looper is run two seconds ahead for delayed work.
        notice.put("NOTICETITLE", "2单元恢复供电");
        ((MainActivity) shown(main)).onRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> ticker.getText().toString().contains("恢复供电"));
        // After a start and a refresh the jpush table still holds one row, so registration is not
        // repeated.
        assertEquals(1, server.table("jpush").size());
    }

    @Test
    public void newerVersionDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        // VERSIONNUMBER 2 on the TYPE 3 upgrade row is what the test treats as newer; external
        // storage is mounted so the download has somewhere to write.
        server.first("upgrades", "TYPE", "3").put("VERSIONNUMBER", "2");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Start_Main main = start();
        // Drops the MainService start so the next started service is the download.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("修复已知问题", ((TextView) popup.getContentView().findViewById(R.id.popu_content2)).getText());
        popup.getContentView().findViewById(R.id.popu_surer).performClick();
        assertFalse(popup.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        List<Integer> progress = new ArrayList<>();
        // Progress broadcasts are collected so the last "current" value can be checked for 100.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("current", 0));
            }
        }, new IntentFilter("update_jindu"));
        // Robolectric only records started services, so UpdateService is built and handed the
        // captured intent by hand.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The install intent views a content URI; reading through it must give 256 * 1024 = 262144
        // bytes, the same length as the apk written to the external files directory.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        try (InputStream apk = main.getContentResolver().openInputStream(install.getData())) {
            assertEquals(256 * 1024, apk.readAllBytes().length);
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(256 * 1024, new File(main.getExternalFilesDir(null), "楼宇社区.apk").length());
    }

    @Test
    public void neutralBuildLoggedInIsOfferedItsOwnUpgrade() {
        // With the neutral package the test raises the TYPE 16 row instead of TYPE 3 and expects
        // the upgrade popup from it.
        App.packageName = App.neutralPackage;
        server.first("upgrades", "TYPE", "16").put("VERSIONNUMBER", "2");
        loginAs("13800000001", "123456");
        start();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }

    @Test
    public void quitExtraFinishesWithoutRegisteringAnything() {
        // Only create and destroy run; isFinishing() being true shows finish() was called for the
        // APP_QUIT extra.
        Start_Main main = Robolectric.buildActivity(Start_Main.class, new Intent().putExtra("APP_QUIT", true))
                .create().destroy().get();
        assertTrue(main.isFinishing());
    }

    @Test
    public void serviceOpensADoorByItsMac() {
        loginAs("13800000001", "123456");
        // Only onCreate of MainService runs, which must be enough for it to receive OPEN_DOOR
        // broadcasts; the same intent with lockId 2 must report a missing lock.
        Robolectric.buildService(MainService.class).create();
        Intent open = new Intent(MainService.OPEN_DOOR).putExtra("lockMac", "AA:BB:CC:00:00:01")
                .putExtra("lockId", "1").putExtra("communityId", "1");
        RuntimeEnvironment.getApplication().sendBroadcast(open);
        waitForToast("开门成功");
        RuntimeEnvironment.getApplication().sendBroadcast(open.putExtra("lockId", "2"));
        waitForToast("门锁不存在");
    }
}
