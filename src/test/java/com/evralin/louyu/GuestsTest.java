/*
 * Robolectric tests for the visitor screen, which holds a passwords page and a faces page as two
 * fragments. Each test seeds or reads server rows, builds the activity and waits until both
 * fragments exist. It then drives list rows by building their views from the adapter and clicking
 * share, cancel or the trailing row. Adapter counts are written as data rows plus 2: data start at
 * position 1, and one more row follows them, which the paging test clicks to load the next page.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.evralin.louyu.fragment.GuestFaceFragment;
import com.evralin.louyu.fragment.GuestPassFragment;
import com.evralin.louyu.server.StandInServer.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuestsTest extends AppTestBase {

    /**
     * Finds the list inside whichever attached fragment is an instance of the given page class;
     * throwing AssertionError with the class makes a missing page fail with its name.
     */
    private static ListView list(GuestPassActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.message_listView1);
            }
        }
        throw new AssertionError(page);
    }

    /**
     * Builds a fresh row view for the position straight from the adapter, so it works whether or
     * not the list has laid that row out, then reads the text of the child with the given id.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void visitorPasswordsAndFacesListCancelShare() {
        loginAs("13800000001", "123456");
        server.insert("faces", new Row().with("USERID", "1", "TYPE", "O", "ENDTIME", "2027-01-01", "IMGPATH", "o1.jpg"));
        GuestPassActivity guests = Robolectric.buildActivity(GuestPassActivity.class).setup().get();
        waitFor(() -> guests.getSupportFragmentManager().getFragments().size() == 2);
        ListView passes = list(guests, GuestPassFragment.class);
        waitFor(() -> passes.getAdapter() != null && passes.getAdapter().getCount() == 1 + 2);
        assertEquals("访客密码：384721", text(passes, 1, R.id.title));
        passes.getAdapter().getView(1, null, passes).findViewById(R.id.share).performClick();
        // Sharing goes through a chooser: the started intent wraps the real share intent in
        // EXTRA_INTENT, so text and type are read from the inner intent.
        Intent shared = shadowOf(guests).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("访客密码：384721", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", shared.getType());
        passes.getAdapter().getView(1, null, passes).findViewById(R.id.cancel).performClick();
        // Confirming in the latest dialog sends the cancel, after which the server row with RID 1
        // must hold status C.
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitForToast("取消成功");
        assertEquals("C", server.first("guests", "RID", 1).s("STATUE"));
        // Advancing the main looper by two seconds runs delayed work, after which the list is
        // expected to drop to no data rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> passes.getAdapter().getCount() == 0 + 2);

        guests.findViewById(R.id.tab_face).performClick();
        ListView faces = list(guests, GuestFaceFragment.class);
        waitFor(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 1 + 2);
        assertEquals("有效时间：2026-12-25 18:00", text(faces, 1, R.id.date));
        faces.getAdapter().getView(1, null, faces).findViewById(R.id.share).performClick();
        shared = shadowOf(guests).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertEquals("有效时间：2026-12-25 18:00", shared.getStringExtra(Intent.EXTRA_TEXT));
        faces.getAdapter().getView(1, null, faces).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_sure).performClick();
        waitForToast("删除成功");
        waitFor(() -> faces.getAdapter().getCount() == 0 + 2);
        assertEquals(1, server.table("faces").size());
    }

    @Test
    public void passesAndFacesArePagedAndEndWithNoMore() {
        // Seeds 20 faces and 38 visitor passwords for user 1 before login, so the first load
        // already sees them.
        for (int i = 0; i < 20; i++) {
            server.insert("faces", new Row().with("USERID", 1L, "TYPE", "F", "ENDTIME", "2027-01-01", "IMGPATH", "f" + i + ".jpg"));
        }
        for (int i = 0; i < 38; i++) {
            server.insert("guests", new Row().with("USERID", 1L, "PASSWORD", "9000" + i, "PHONE", "1390000" + i,
                    "ENDDATE", "2026-12-31", "STATUE", "O"));
        }
        loginAs("13800000001", "123456");
        GuestPassActivity guests = Robolectric.buildActivity(GuestPassActivity.class).setup().get();
        waitFor(() -> guests.getSupportFragmentManager().getFragments().size() == 2);
        ListView passes = list(guests, GuestPassFragment.class);
        // The first page shows 19 data rows; position 20 is the trailing row, and clicking it
        // requests the next page, reaching 39.
        waitFor(() -> passes.getAdapter() != null && passes.getAdapter().getCount() == 19 + 2);
        passes.getAdapter().getView(20, null, passes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> passes.getAdapter().getCount() == 39 + 2);
        // Position 1 still holds the same first password after paging, so the next page is
        // appended after the existing rows rather than replacing them.
        assertEquals("访客密码：384721", text(passes, 1, R.id.title));
        // With every row loaded, clicking the trailing row at position 40 yields the no-more toast
        // instead of new rows.
        passes.getAdapter().getView(40, null, passes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForToast("没有更多信息了");

        guests.findViewById(R.id.tab_face).performClick();
        ListView faces = list(guests, GuestFaceFragment.class);
        // Faces arrive as 20 data rows first; clicking the trailing row at position 21 loads one
        // more, giving 21.
        waitFor(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 20 + 2);
        faces.getAdapter().getView(21, null, faces).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> faces.getAdapter().getCount() == 21 + 2);
        assertEquals("有效时间：2026-12-25 18:00", text(faces, 1, R.id.date));
    }
}
