/*
 * Robolectric tests for the flea market, house lease and parking screens. Each test starts one
 * activity and moves on with next, which builds the screen from the intent the current one
 * started, so extras carry over. Photos come from answering the gallery pick intent with a small
 * image the test writes. Popup and dialog choices are found through the latest dialog or the
 * newest window. Server rows are seeded, changed or answered per endpoint, and the tests check
 * both list contents and stored rows.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evralin.louyu.circle.utils.CommonUtils;
import com.evralin.louyu.dialog.CarRemainHintDialog;
import com.evralin.louyu.server.StandInServer.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketTest extends AppTestBase {

    /**
     * Fails unless the next started activity is of the expected class, then builds and sets up
     * that class with the same intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the screen the gallery's answer: an image the test made. */
    private void pickPhoto(Activity screen) throws Exception {
        click(screen, R.id.tvAddPhoto);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes an 8 by 8 PNG into the screen's cache directory, answers the pick intent with
        // RESULT_OK and the file's Uri, and expects one thumbnail in the photos layout.
        File image = new File(screen.getCacheDir(), "made.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.layPhotos)).getChildCount());
    }

    private static ListView fleaList(Activity flea) {
        return flea.findViewById(R.id.lvRealList);
    }

    private static int fleaCount(Activity flea) {
        // Counts only the wrapped adapter, so header and footer views of the list are left out.
        return ((HeaderViewListAdapter) fleaList(flea).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Index 0 here is the first data item rather than a list position, which would also count any
     * header views.
     */
    private static View fleaRow(Activity flea, int i) {
        ListView lv = fleaList(flea);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    /**
     * Searches the latest dialog's choice layout for a child whose text matches exactly and clicks
     * it; no match fails the test with that text.
     */
    private static void clickChoice(String text) {
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.layChoice);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (text.equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choices.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    @Test
    public void fleaMarketPublishWithPhotoThenListAndDetail() throws Exception {
        loginAs("13800000001", "123456");
        // Index 1 opens the user's own items; without the extra the screen lists all items.
        FleaMarketActivity mine = Robolectric.buildActivity(FleaMarketActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> fleaCount(mine) == 1);
        click(mine, R.id.ibMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPublishSell).performClick();
        PublishSellOrBuyInfoActivity publish = next(mine, PublishSellOrBuyInfoActivity.class);
        assertEquals("发布出售", ((TextView) publish.findViewById(R.id.tvTitle)).getText().toString());
        // An empty form is refused with the title prompt.
        click(publish, R.id.tvPublish);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.etTitle, "旧书一箱");
        type(publish, R.id.etPrice, "30");
        type(publish, R.id.etOld, "八成新");
        pickPhoto(publish);
        click(publish, R.id.tvPublish);
        waitFor(publish::isFinishing);
        // A published sale is stored with KIND A, STATE A and a non-empty picture path.
        Row row = server.first("flea", "TITLE", "旧书一箱");
        assertEquals("A", row.s("KIND"));
        assertEquals("A", row.s("STATE"));
        assertFalse(row.s("PIC").isEmpty());

        FleaMarketActivity again = Robolectric.buildActivity(FleaMarketActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> fleaCount(again) == 2);
        // The newest item comes first, with its title marked as a sale and a price line joining
        // condition and price.
        View first = fleaRow(again, 0);
        assertEquals("旧书一箱  （出售）", ((TextView) first.findViewById(R.id.tvGoodsTitle)).getText().toString());
        assertEquals("八成新 / 30", ((TextView) first.findViewById(R.id.tvPriceNewLevel)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.severalThumbnailView).getVisibility());

        // Clicking list position 1 opens the detail with the owner's contact, and its call button
        // dials that number.
        fleaList(again).performItemClick(null, 1, 1);
        GoodsDetailActivity detail = next(again, GoodsDetailActivity.class);
        assertEquals("联系人：张三  13800000001", ((TextView) detail.findViewById(R.id.tvContact)).getText().toString());
        click(detail, R.id.tvCall);
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

        // Without the index extra the list shows three items.
        FleaMarketActivity all = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        waitFor(() -> fleaCount(all) == 3);
    }

    @Test
    public void fleaRefreshLoadsMorePagesAgain() {
        FleaMarketActivity all = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        waitFor(() -> fleaCount(all) == 3);
        // Ten more items from user 2 are added after the first load, so only a refresh can show
        // them.
        for (int i = 0; i < 10; i++) {
            server.insert("flea", new Row().with("USERID", 2, "KIND", "A", "STATE", "N", "TITLE", "旧物" + i,
                    "PRICE", "10", "OLD", "九成新", "PIC", "", "CREDATE", "2026-12-12 08:00:00", "VIEWS", 0));
        }
        // After the refresh the list holds ten items; the last adapter row is the visible
        // load-more footer, and clicking it brings in the remaining three for thirteen.
        all.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> fleaCount(all) == 10);
        ListView lv = fleaList(all);
        View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> fleaCount(all) == 13);
    }

    @Test
    public void fleaDealsByStateAndEdit() {
        loginAs("13800000001", "123456");
        // User 1 gets a buy request (KIND B) in state A, the same state a fresh publish gets; it
        // shows as row 0 beside the seeded item at row 1.
        server.insert("flea", new Row().with("USERID", 1, "KIND", "B", "STATE", "A", "TITLE", "求购书架",
                "PRICE", "50", "OLD", "不限", "PIC", "", "CREDATE", "2026-12-11 08:00:00", "VIEWS", 0));
        FleaMarketActivity mine = Robolectric.buildActivity(FleaMarketActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        waitFor(() -> fleaCount(mine) == 2);
        View review = fleaRow(mine, 0);
        View approved = fleaRow(mine, 1);
        // Row 0 hides finish and row 1 hides edit, so each state offers its own actions.
        assertEquals(View.GONE, review.findViewById(R.id.tvFinishDeal).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.tvEditDeal).getVisibility());

        // Finishing the seeded item, RID 3, after pressing the confirm view held by CommonUtils
        // sets its state to W, and cancelling the request sets C.
        approved.findViewById(R.id.tvFinishDeal).performClick();
        CommonUtils.tvConfirm.performClick();
        waitForToast("操作成功 ");
        assertEquals("W", server.first("flea", "RID", 3).s("STATE"));
        review.findViewById(R.id.tvCancelDeal).performClick();
        CommonUtils.tvConfirm.performClick();
        waitFor(() -> "C".equals(server.first("flea", "TITLE", "求购书架").s("STATE")));

        // Editing reopens the publish screen in buy mode; saving the new price updates the row in
        // place, leaving four rows in the table.
        review.findViewById(R.id.tvEditDeal).performClick();
        PublishSellOrBuyInfoActivity edit = next(mine, PublishSellOrBuyInfoActivity.class);
        assertEquals("发布求购", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
        type(edit, R.id.etPrice, "60");
        click(edit, R.id.tvPublish);
        waitFor(edit::isFinishing);
        assertEquals("60", server.first("flea", "TITLE", "求购书架").s("PRICE"));
        assertEquals(4, server.table("flea").size());
    }

    @Test
    public void myLeaseHouseShowsInBothLists() throws Exception {
        loginAs("13800000001", "123456");
        MyHouseLeaseList mine = Robolectric.buildActivity(MyHouseLeaseList.class).setup().get();
        ListView myList = mine.findViewById(R.id.message_listView1);
        waitFor(() -> myList.getAdapter() != null);
        // The user starts with no lease listings.
        assertEquals(0, myList.getAdapter().getCount());
        click(mine, R.id.add_maintain);
        HouseLeaseAddActivity add = next(mine, HouseLeaseAddActivity.class);
        type(add, R.id.etTitle, "101室出租");
        type(add, R.id.etPrice, "1800");
        ((Spinner) add.findViewById(R.id.spRoom)).setSelection(1);
        type(add, R.id.etArea, "89");
        pickPhoto(add);
        // The room picked at spinner position 1 appears on the detail screen as the two-room
        // label.
        click(add, R.id.tvPublish);
        waitFor(add::isFinishing);

        MyHouseLeaseList back = Robolectric.buildActivity(MyHouseLeaseList.class).setup().get();
        ListView backList = back.findViewById(R.id.message_listView1);
        waitFor(() -> backList.getAdapter() != null && backList.getAdapter().getCount() == 1);
        backList.performItemClick(null, 0, 0);
        HouseLease_detail detail = next(back, HouseLease_detail.class);
        assertEquals("二室", ((TextView) detail.findViewById(R.id.message_detail_textView06)).getText().toString());
        assertEquals("幸福家园", ((TextView) detail.findViewById(R.id.text_cunwei)).getText().toString());

        // A lease with no picture column shows at position 4 of five in the full list, priced per
        // month, and still opens its detail.
        server.insert("leases", new Row().with("USERID", 2, "COMMUNITYID", 1, "COMMUNITYNAME", "幸福家园",
                "TITLE", "无图单间", "PRICE", "300", "ROOM", "一室"));
        HouseLeaseList all = Robolectric.buildActivity(HouseLeaseList.class).setup().get();
        ListView allList = all.findViewById(R.id.message_listView1);
        waitFor(() -> allList.getAdapter() != null && allList.getAdapter().getCount() == 5);
        View bare = allList.getAdapter().getView(4, null, allList);
        assertEquals("300元/月", ((TextView) bare.findViewById(R.id.price)).getText().toString());
        allList.performItemClick(bare, 4, 4);
        HouseLease_detail bareDetail = next(all, HouseLease_detail.class);
        assertEquals("无图单间", ((TextView) bareDetail.findViewById(R.id.message_detail_textView03)).getText().toString());
    }

    /**
     * Takes the newest view attached to the window manager, which is the open popup, descends
     * through first children to a ListView, then clicks the given position.
     */
    private static void choose(Activity screen, int position) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        View options = windows.get(windows.size() - 1);
        while (!(options instanceof ListView)) {
            options = ((ViewGroup) options).getChildAt(0);
        }
        ((ListView) options).performItemClick(null, position, position);
    }

    @Test
    public void leaseListFiltersByPriceAndRoomThenCalls() {
        loginAs("13800000001", "123456");
        HouseLeaseList list = Robolectric.buildActivity(HouseLeaseList.class).setup().get();
        ListView lv = list.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Price option 3 narrows the list to one row and sets both labels, the summary one with a
        // trailing space; option 0 clears the filter back to three rows.
        click(list, R.id.linlayout_price);
        choose(list, 3);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("1000-1500元", ((TextView) list.findViewById(R.id.price_txt)).getText().toString());
        assertEquals("1000-1500元 ", ((TextView) list.findViewById(R.id.select_txt)).getText().toString());
        click(list, R.id.linlayout_price);
        choose(list, 0);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // Room option 3 leaves one listing, whose row joins room count and community.
        click(list, R.id.linlayout_ting);
        choose(list, 3);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("三室-幸福家园", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ting)).getText().toString());

        lv.performItemClick(null, 0, 0);
        HouseLease_detail detail = next(list, HouseLease_detail.class);
        // The call icon asks first; after the positive button the test waits with peek, which
        // leaves the intent in place for the read that follows.
        click(detail, R.id.distribution_iv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void parkingCarsThroughTheirStates() {
        loginAs("13800000001", "123456");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<StallApplyActivity> controller = Robolectric.buildActivity(StallApplyActivity.class).setup();
        StallApplyActivity stall = controller.get();
        ListView lv = stall.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        // The remaining-spaces query shows a hint dialog of its own class, waited for by type, and
        // it is dismissed before the row dialogs open.
        click(stall, R.id.txt_chaxun);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CarRemainHintDialog);
        assertEquals("剩余车位：39 个", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 applies for a monthly card, setting car RID 2 to state B; row 0 opens a lock
        // dialog titled with its plate.
        lv.performItemClick(null, 1, 1);
        clickChoice("申请月卡");
        waitForToast("已提交申请，等待审核");
        assertEquals("B", server.first("cars", "RID", 2).s("STATE"));
        lv.performItemClick(null, 0, 0);
        assertEquals("锁车 粤A12345", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        clickChoice("确定");
        waitForToast("锁车成功");
        // The row's state text changes after locking, and a second confirm unlocks, setting car
        // RID 1 to state P.
        waitFor(() -> "已锁车".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvState)).getText().toString()));
        lv.performItemClick(null, 0, 0);
        clickChoice("确定");
        waitForToast("解锁成功");
        assertEquals("P", server.first("cars", "RID", 1).s("STATE"));

        click(stall, R.id.add_maintain);
        StallApplyAddActivity add = next(stall, StallApplyAddActivity.class);
        type(add, R.id.etCarNo, "粤C11111");
        click(add, R.id.tvSubmit);
        waitFor(add::isFinishing);
        // The list is expected to show the added car, going from two to three rows, only after the
        // screen is paused and resumed.
        controller.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 3);

        // Answering the parking-space endpoint with plain text makes the query toast that the
        // server is busy.
        server.on("apppark/parkSpace", r -> "服务维护中");
        click(stall, R.id.txt_chaxun);
        waitForToast("当前服务器繁忙，稍后再试");
    }

    @Test
    public void deletingACarAnswersAndReloads() {
        loginAs("13800000001", "123456");
        // Car 1 is set to state A before the screen loads, so it offers a delete option; both cars
        // are deleted in turn until the list is empty.
        server.first("cars", "RID", 1).put("STATE", "A");
        StallApplyActivity stall = Robolectric.buildActivity(StallApplyActivity.class).setup().get();
        ListView lv = stall.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 1, 1);
        clickChoice("删除车辆");
        waitForToast("删除成功");
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(server.where("cars", "CARNO", "粤B67890").isEmpty());
        lv.performItemClick(null, 0, 0);
        clickChoice("删除车辆");
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }
}
