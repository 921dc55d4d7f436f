/*
 * Robolectric tests for the shop flow: the cached shop list, buying goods, confirming the order,
 * starting WeChat payment, and the address book. A purchase passes through SaleDetailsActivity,
 * SaleDetailsConfirmOrderActivity and FacePayActivity, each built from the intent the previous one
 * started. ShadowWXAPIFactory captures the payment request, and the result is injected as a
 * PAYWINXIN broadcast. Outcomes are checked on server rows, on the local shops.db cache and on
 * ShopsCartDao.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.base.db.dao.ShopsCartDao;
import com.evralin.louyu.server.StandInServer.Row;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopsTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view with no convertView, so it reflects current data but is not the view
     * on screen; that is why tests fetch row 0 again after each change.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Counts the shops rows in a read-only connection. A missing database or table raises
     * SQLiteException and counts as 0, so waitFor can poll before the cache is written.
     */
    private int cachedShops() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("shops.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT COUNT(*) FROM shops", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Test
    public void shopListIsCachedWithItsBannerAndATapOpensTheShop() {
        loginAs("13800000001", "123456");
        IntegralMallActivity host = Robolectric.buildActivity(IntegralMallActivity.class).setup().get();
        // Sale_Activity is a fragment, added synchronously to IntegralMallActivity.
        Sale_Activity sale = new Sale_Activity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sale).commitNow();
        ListView shops = sale.getView().findViewById(R.id.sale_listView1);
        View banner = sale.getView().findViewById(R.id.main_imageView03);
        // The list is read only after the banner's background has been cleared.
        waitFor(() -> banner.getBackground() == null);
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("鲜果园", text(row(shops, 1), R.id.sale_item_name));
        // Both shops must also be written to the local cache.
        waitFor(() -> cachedShops() == 2);
        shops.performItemClick(row(shops, 0), 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SaleDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("SHOPID", 0));
        assertEquals("便民超市", open.getStringExtra("NAME"));
        assertEquals("shop1.jpg", open.getStringExtra("IMG"));
        assertEquals("幸福路1号底商", open.getStringExtra("ADDRESS"));
    }

    /**
     * Opens the shop page with the SHOPID, NAME and IMG extras, but without ADDRESS.
     */
    private SaleDetailsActivity openShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleDetailsActivity.class)
                .putExtra("SHOPID", 1).putExtra("NAME", "便民超市").putExtra("IMG", "shop1.jpg");
        return Robolectric.buildActivity(SaleDetailsActivity.class, intent).setup().get();
    }

    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void buyFromAShopThenPayLeavesTheOrderUnpaidUntilPaymentSucceeds() {
        loginAs("13800000001", "123456");
        SaleDetailsActivity shop = openShop();
        ListView goods = shop.findViewById(R.id.lv_goods);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        // Two units of the first good, then one unit of the first good in category 1, give 3 items
        // totalling 13.00 across two categories.
        row(goods, 0).findViewById(R.id.goods_plus).performClick();
        row(goods, 0).findViewById(R.id.goods_plus).performClick();
        ListView categories = shop.findViewById(R.id.lv_category);
        categories.performItemClick(row(categories, 1), 1, 1);
        waitFor(() -> "薯片".equals(text(row(goods, 0), R.id.goods_name)));
        row(goods, 0).findViewById(R.id.goods_plus).performClick();
        assertEquals("共3件  ￥13.00", text(shop.getWindow().getDecorView(), R.id.tv_total));
        click(shop, R.id.tv_settle);

        SaleDetailsConfirmOrderActivity confirm = Robolectric.buildActivity(SaleDetailsConfirmOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // The confirm page loads user 1's address, which ends with the house line.
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.tv_address).endsWith("幸福家园1栋1单元101室"));
        assertEquals("合计：￥13.00", text(confirm.getWindow().getDecorView(), R.id.tv_total));
        click(confirm, R.id.tv_submit);
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        // Price and SHOPID reach the payment page as strings.
        assertEquals("13.00", payIntent.getStringExtra("price"));
        assertEquals("1", payIntent.getStringExtra("SHOPID"));

        FacePayActivity pay = Robolectric.buildActivity(FacePayActivity.class, payIntent).setup().get();
        assertEquals("便民超市", text(pay.getWindow().getDecorView(), R.id.tv_shangjia));
        // Reset, so the wait below sees only this click's request.
        ShadowWXAPIFactory.sent = null;
        click(pay, R.id.login_textView04);
        waitFor(() -> ShadowWXAPIFactory.sent != null);
        // There is only one order row. Its preId must be the prepayId sent to WeChat, and STATE
        // stays N until payment succeeds. DATA holds the order as JSON with payType W and
        // addressId 1.
        Row order = server.table("payorders").get(0);
        assertEquals(order.s("preId"), ((PayReq) ShadowWXAPIFactory.sent).prepayId);
        assertEquals("N", order.s("STATE"));
        assertTrue(order.s("DATA").contains("\"payType\":\"W\""));
        assertTrue(order.s("DATA").contains("\"addressId\":\"1\""));
        ShopsCartDao cart = new ShopsCartDao(RuntimeEnvironment.getApplication());
        // The cart still holds one line for each of the two goods, because payment has not
        // succeeded yet.
        assertEquals(2, cart.query(1).size());
        assertFalse(pay.isFinishing());

        // errCode 0 reports success. Idling the main looper delivers the broadcast, which empties
        // shop 1's cart and finishes both the confirm and pay pages.
        pay.sendBroadcast(new Intent(FacePayActivity.PAYWINXIN).putExtra("errCode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart.query(1).size());
        assertTrue(confirm.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anEmptyCartOrAMissingAddressStopsTheOrder() {
        // User 2 has no address, so the order stops at the confirm page.
        loginAs("13800000002", "123456");
        SaleDetailsActivity shop = openShop();
        ListView goods = shop.findViewById(R.id.lv_goods);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        click(shop, R.id.tv_settle);
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
        View water = row(goods, 0);
        water.findViewById(R.id.goods_plus).performClick();
        // Plus followed by minus brings the quantity back to zero, so settling is still refused.
        row(goods, 0).findViewById(R.id.goods_minus).performClick();
        click(shop, R.id.tv_settle);
        assertNull(shadowOf(shop).getNextStartedActivity());
        row(goods, 0).findViewById(R.id.goods_plus).performClick();
        click(shop, R.id.tv_settle);

        SaleDetailsConfirmOrderActivity confirm = Robolectric.buildActivity(SaleDetailsConfirmOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // Without an address the field shows a prompt, and submitting repeats it without starting
        // payment.
        waitFor(() -> "请添加收货地址".equals(text(confirm.getWindow().getDecorView(), R.id.tv_address)));
        click(confirm, R.id.tv_submit);
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        click(confirm, R.id.tv_address);
        assertEquals(AddressManageActivity1.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        loginAs("13800000002", "123456");
        AddressManageActivity1 page = Robolectric.buildActivity(AddressManageActivity1.class).setup().get();
        // Validation checks the name, then the phone, and nothing reaches the server until both
        // pass.
        click(page, R.id.tv_save);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_name, "李四");
        click(page, R.id.tv_save);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        assertTrue(server.where("addresses", "USERID", 2).isEmpty());

        type(page, R.id.et_tel, "13800000002");
        type(page, R.id.et_address, "幸福家园1栋1单元102室");
        click(page, R.id.tv_save);
        waitForToast("添加成功");
        ListView list = page.findViewById(R.id.lv_address);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Edit loads the row into the same form, so saving updates it rather than adding a second
        // row.
        row(list, 0).findViewById(R.id.addr_edit).performClick();
        assertEquals("李四", ((TextView) page.findViewById(R.id.et_name)).getText().toString());
        type(page, R.id.et_address, "阳光花园1栋1单元301室");
        click(page, R.id.tv_save);
        waitForToast("修改成功");
        // The null check lets the poll keep going, instead of throwing, while the rebuilt row
        // lacks the text view.
        waitFor(() -> row(list, 0).findViewById(R.id.addr_text) != null
                && text(row(list, 0), R.id.addr_text).endsWith("阳光花园1栋1单元301室"));
        assertEquals(1, server.where("addresses", "USERID", 2).size());

        row(list, 0).findViewById(R.id.addr_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(server.where("addresses", "USERID", 2).isEmpty());
    }
}
