/*
 * Drives the bill, payment and coupon screens through Robolectric against the test server, after
 * logging in as the seeded owner, and reads list rows by asking each adapter for a fresh view. The
 * first test follows an unpaid bill row into the pay page's intent. The second test builds that
 * same intent by hand and checks FacePayActivity's countdown, its payment-method toggle, the
 * request given to the WeChat shadow and the rows left on the server. The coupon test hosts the
 * coupon fragment inside the points mall and claims coupons across its tabs.
 * ShadowWXAPIFactory.sent is static and shared, so it is cleared before each pay click that waits
 * on it.
 */
package com.evralin.louyu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evralin.louyu.server.StandInServer.Row;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillsTest extends AppTestBase {

    /**
     * Casts the found view to TextView, so the id must name a TextView inside parent or the test
     * fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has an adapter holding exactly rows entries; the null check keeps the
     * condition from throwing before the first load sets an adapter.
     */
    private ListView waitForRows(View parent, int id, int rows) {
        ListView list = parent.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Passing no convertView makes the adapter inflate a new row each call, so text and clicks
     * reflect the adapter's current data rather than a view already on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void billsSplitByStateAndUnpaidOnesOpenThePayPage() {
        loginAs("13800000001", "123456");
        ActivityController<BillList> controller = Robolectric.buildActivity(BillList.class).setup();
        // The first instance only needs to have inflated its list before recreate() rebuilds the
        // activity, so every later check runs against the rebuilt instance and the bills it loads
        // again.
        waitFor(() -> controller.get().findViewById(R.id.message_listView1) != null);
        BillList bills = controller.recreate().get();
        View content = bills.findViewById(R.id.bill_content);
        waitFor(() -> content.findViewById(R.id.message_listView1) != null
                && ((ListView) content.findViewById(R.id.message_listView1)).getAdapter().getCount() == 2);
        ListView unpaid = waitForRows(content, R.id.message_listView1, 2);
        // Two unpaid bills are expected: row 1 is checked by name and row 0 is the one paid for
        // below.
        assertEquals("2026-11 水费", text(row(unpaid, 1), R.id.bill_name));
        // The row's pay button starts FacePayActivity with index, price and uuid extras; the next
        // test feeds the same three extras in directly.
        row(unpaid, 0).findViewById(R.id.bill_pay).performClick();
        Intent pay = shadowOf(bills).getNextStartedActivity();
        assertEquals(FacePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0, pay.getIntExtra("index", -1));
        assertEquals("120.00", pay.getStringExtra("price"));
        assertEquals("WY20261101", pay.getStringExtra("uuid"));
        // The second tab swaps the fragment in bill_content; waiting for BillListFragment2 keeps
        // the paid-list read from landing on the old unpaid list.
        click(bills, R.id.bill_tab2);
        waitFor(() -> bills.getSupportFragmentManager().findFragmentById(R.id.bill_content) instanceof com.evralin.louyu.fragment.BillListFragment2);
        ListView paid = waitForRows(content, R.id.message_listView1, 1);
        // The single paid bill shows the paid label in its pay button.
        assertEquals("已缴费", text(row(paid, 0), R.id.bill_pay));
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void payPageCountsDownAndHandsWeChatTheBillsUnpaidOrder() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacePayActivity.class)
                .putExtra("index", 0).putExtra("price", "120.00").putExtra("uuid", "WY20261101");
        FacePayActivity pay = Robolectric.buildActivity(FacePayActivity.class, intent).setup().get();
        // The price extra is shown with a ￥ prefix, both alone and inside the confirm button text.
        assertEquals("￥120.00", text(pay.getWindow().getDecorView(), R.id.bill_price));
        assertEquals("确认支付￥120.00", text(pay.getWindow().getDecorView(), R.id.login_textView04));
        assertEquals("15:00", text(pay.getWindow().getDecorView(), R.id.id_cv_home_count_down));
        // The countdown starts at 15:00; advancing the main looper fifteen minutes of virtual time
        // runs the scheduled ticks and leaves it at 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("00:00", text(pay.getWindow().getDecorView(), R.id.id_cv_home_count_down));

        // The first click on cb_setdefault leaves no payment method chosen, so paying only shows a
        // toast; the second click chooses it again.
        click(pay, R.id.cb_setdefault);
        click(pay, R.id.login_textView04);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.cb_setdefault);
        // Cleared so the wait below only passes for the request sent by this click.
        ShadowWXAPIFactory.sent = null;
        click(pay, R.id.login_textView04);
        waitFor(() -> ShadowWXAPIFactory.sent != null);
        // The one payorders row ties the prepay id given to WeChat to bill WY20261101 with state
        // N. The bill itself stays N, so making the order does not mark it paid.
        Row order = server.table("payorders").get(0);
        assertEquals(order.s("preId"), ((PayReq) ShadowWXAPIFactory.sent).prepayId);
        assertEquals("WY", order.s("TYPE"));
        assertEquals("WY20261101", order.s("ORDERNUM"));
        assertEquals("N", order.s("STATE"));
        assertEquals(1, server.table("payorders").size());
        assertEquals("N", server.first("bills", "UUID", "WY20261101").s("BILLSTATE"));
        assertFalse(pay.isFinishing());

        // Back asks for confirmation first. The positive button finishes the page once the looper
        // runs the dialog's click.
        click(pay, R.id.regis_back);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出支付吗", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());

        // The same intent with a uuid the server answers with the missing-or-paid toast creates no
        // second order, so payorders still holds one row.
        FacePayActivity paid = Robolectric.buildActivity(FacePayActivity.class, intent.putExtra("uuid", "WY20261001")).setup().get();
        click(paid, R.id.login_textView04);
        waitForToast("账单不存在或已缴费");
        assertEquals(1, server.table("payorders").size());
    }

    @Test
    public void couponsByTabClaimDetailsAndAnUnreadableAnswer() {
        loginAs("13800000001", "123456");
        IntegralMallActivity host = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        CouponsListActivity coupons = new CouponsListActivity();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coupons).commitNow();
        View view = coupons.getView();
        ListView list = waitForRows(view, R.id.lv_unpay, 1);
        View claimable = row(list, 0);
        assertEquals("满50减10", text(claimable, R.id.cfc_item_tvName));
        assertEquals("立即领取", text(claimable, R.id.cfc_item_tvGet));
        // Claiming removes the coupon from the claimable list, shows a popup and the empty-list
        // text, and stores the user's coupon with STATEA "L".
        claimable.findViewById(R.id.cfc_item_tvGet).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(done.isShowing());
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_tv).getVisibility());
        assertEquals("L", server.first("usercoupons", "USERID", 1, "YHQID", 1).s("STATEA"));

        // The first tab now lists the claimed coupon; its item click starts the details page,
        // which is built from that intent.
        view.findViewById(R.id.kfc_yesuse).performClick();
        waitForRows(view, R.id.lv_unpay, 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent details = shadowOf(coupons.getActivity()).getNextStartedActivity();
        CouponsDetailsActivity page = Robolectric.buildActivity(CouponsDetailsActivity.class, details).setup().get();
        assertEquals("满50减10", text(page.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("满50可用", text(page.getWindow().getDecorView(), R.id.tv_condition));

        view.findViewById(R.id.kfc_nosuse).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "九折券".equals(text(row(list, 0), R.id.cfc_item_tvName)));
        view.findViewById(R.id.kfc_overdue).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "满100减20".equals(text(row(list, 0), R.id.cfc_item_tvName)));
        // The coupon on the overdue tab is refused with a toast, and no usercoupons row exists for
        // YHQID 3.
        row(list, 0).findViewById(R.id.cfc_item_tvGet).performClick();
        waitForToast("该优惠券不可领取");
        assertEquals(null, server.first("usercoupons", "YHQID", 3));

        // Both endpoints now answer with a plain maintenance string instead of their usual reply.
        // claimed proves the claim request reached the server, and the list then ends empty with
        // no_tv shown.
        AtomicBoolean claimed = new AtomicBoolean();
        server.on("chenkYhq", r -> {
            claimed.set(true);
            return "服务维护中";
        });
        server.on("getMyYhq", r -> "服务维护中");
        row(list, 0).findViewById(R.id.cfc_item_tvGet).performClick();
        waitFor(claimed::get);
        view.findViewById(R.id.kfc_yesuse).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0 && view.findViewById(R.id.no_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pointsMallOpensAndItsBackArrowClosesIt() {
        // Opened without logging in; the back arrow alone finishes the activity.
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        click(mall, R.id.regis_back);
        assertTrue(mall.isFinishing());
    }
}
