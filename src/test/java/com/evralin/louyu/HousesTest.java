/*
 * Robolectric tests for binding a user to a house and for managing the user's houses. The
 * authenticate helper walks the search screen level by level, community, building, unit and room.
 * At each step it waits until the first row shows the new level before picking. The tests then
 * check toasts, the userunits rows on the server and the values kept in preferences after
 * switching or deleting houses.
 */
package com.evralin.louyu;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.server.StandInServer.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HousesTest extends AppTestBase {

    /**
     * Passes a row view built by the adapter, so click listeners that read the view get a real
     * one.
     */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Reads row 0 as a plain TextView, since each row in these lists is a single text view.
     */
    private static String first(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    private void authenticate(HousingSearchActivity search, String community, int block, int unit) {
        type(search, R.id.search_text, community);
        click(search, R.id.search_btn);
        ListView list = (ListView) search.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        pick(list, 0);
        // The block index is applied only once the list shows buildings; the unit level is always
        // picked at index 0.
        waitFor(() -> "1栋".equals(first(list)));
        pick(list, block);
        waitFor(() -> "1单元".equals(first(list)));
        pick(list, 0);
        waitFor(() -> first(list).endsWith("室"));
        pick(list, unit);
    }

    @Test
    public void authenticateHouseApprovedForListedResidentOnly() {
        loginAs("13800000002", "123456");
        HousingSearchActivity search = Robolectric.buildActivity(HousingSearchActivity.class).setup().get();
        // Submitting checks for a house first, then for an identity type, and toasts the first one
        // missing.
        click(search, R.id.submit);
        assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());
        authenticate(search, "幸福", 0, 1);
        click(search, R.id.submit);
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.type_o).performClick();
        click(search, R.id.submit);
        // Type O on this room is approved at once: the activity finishes and the userunits row for
        // user 2 and unit 2 has state N.
        waitFor(search::isFinishing);
        assertEquals("N", server.first("userunits", "USERID", 2, "UNITID", 2).s("STATE"));

        HousingSearchActivity other = Robolectric.buildActivity(HousingSearchActivity.class).setup().get();
        authenticate(other, "阳光", 0, 0);
        other.findViewById(R.id.type_r).performClick();
        // Type R on the other community's room goes to review with state P, and a second submit is
        // refused, so the table grows only to three rows.
        click(other, R.id.submit);
        waitForToast("已提交，等待物业审核");
        Row waiting = server.first("userunits", "USERID", 2, "UNITID", 4);
        assertEquals("P", waiting.s("STATE"));
        assertEquals("R", waiting.s("USERTYPE"));
        click(other, R.id.submit);
        waitForToast("您已认证过此房屋");
        assertEquals(3, server.table("userunits").size());
    }

    @Test
    public void myHousesSwitchRefuseAndDelete() {
        loginAs("13800000001", "123456");
        // Seeds three more houses for user 1 with states N, P and H so each branch can be reached;
        // with the existing house the list has four rows.
        server.insert("userunits", new Row().with("USERID", 1L, "UNITID", 2L, "STATE", "N", "USERTYPE", "F"));
        server.insert("userunits", new Row().with("USERID", 1L, "UNITID", 3L, "STATE", "P", "USERTYPE", "R"));
        server.insert("userunits", new Row().with("USERID", 1L, "UNITID", 4L, "STATE", "H", "USERTYPE", "R"));
        HousingList houses = Robolectric.buildActivity(HousingList.class).setup().get();
        ListView list = (ListView) houses.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Rows in state P and H are refused with their own toasts and leave the current unit id at
        // 1, while the N row switches and stores unit id, address and user type.
        pick(list, 2);
        waitForToast("当前房屋没有认证");
        pick(list, 3);
        waitForToast("当前房屋已失效");
        assertEquals("1", pref("UNITID"));
        pick(list, 1);
        waitForToast("房屋切换成功");
        assertEquals("2", pref("UNITID"));
        assertEquals("幸福家园1栋1单元102室", pref("HOUSING"));
        assertEquals("F", pref("USERTYPE"));

        // The long click is fired through the listener with a null view, since only the position
        // is needed; confirming deletes the unit 1 binding.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.hint_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The state preference drops from 2 to 1 as houses are removed, and with one house left
        // the current unit id becomes 0.
        assertEquals("2", pref("state"));
        assertNull(server.first("userunits", "USERID", 1, "UNITID", 1));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1", pref("state"));
        assertEquals("0", pref("UNITID"));

        click(houses, R.id.add_housing);
        assertEquals(HousingSearchActivity.class.getName(),
                shadowOf(houses).getNextStartedActivity().getComponent().getClassName());
    }
}
