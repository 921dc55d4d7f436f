/*
 * Robolectric tests for the notice list, repair requests, the more-services grid, web detail
 * pages, and the about and privacy pages. Lists are read through their adapters, whose items are
 * maps, and column pulls one key from every row in order. Web pages are checked by the URL the
 * WebView last loaded. For the grid, that URL is also fetched from the test server and its HTML is
 * matched.
 */
package com.evralin.louyu;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticesTest extends AppTestBase {

    /**
     * Each adapter item must be a Map, and a missing key throws on toString. Callers wait for the
     * adapter first, since getAdapter() stays null until data arrives.
     */
    private static List<String> column(ListView list, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString());
        }
        return values;
    }

    @Test
    public void noticesOfTheUsersCommunityBlockAndCellNewestFirst() {
        loginAs("13800000001", "123456");
        NoticeList notices = Robolectric.buildActivity(NoticeList.class).setup().get();
        ListView list = notices.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null);
        // Building, unit and community notices for user 1's house, expected newest first.
        assertEquals(Arrays.asList("1栋电梯检修", "1单元门禁更换", "停水通知"), column(list, "title"));
    }

    @Test
    public void noNoticesWithoutAHouse() {
        loginAs("13800000002", "123456");
        NoticeList notices = Robolectric.buildActivity(NoticeList.class).setup().get();
        waitForToast("当前没有消息数据！");
        // Without a house no adapter is ever set, so it stays null.
        assertEquals(null, ((ListView) notices.findViewById(R.id.message_listView1)).getAdapter());
    }

    @Test
    public void fileARepairAndSeeItListed() {
        loginAs("13800000001", "123456");
        MaintainList repairs = Robolectric.buildActivity(MaintainList.class).setup().get();
        // An empty repair is refused before anything is sent.
        click(repairs, R.id.tv_submit);
        assertEquals("请填写报修内容", ShadowToast.getTextOfLatestToast());
        type(repairs, R.id.et_content, "厨房水管漏水");
        click(repairs, R.id.tv_submit);
        waitForToast("报修已提交");
        ListView list = repairs.findViewById(R.id.message_listView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("厨房水管漏水"), column(list, "title"));
        assertEquals(Arrays.asList("待处理"), column(list, "state"));
        // The server must hold exactly one repair row for user 1 and unit 1.
        assertEquals(1, server.where("troubles", "USERID", 1, "UNITID", 1).size());
    }

    @Test
    public void moreServicesOpenTheirServedPagesAndAnAdOpensItsLink() throws Exception {
        CatLifeActivity more = Robolectric.buildActivity(CatLifeActivity.class).setup().get();
        GridView grid = more.findViewById(R.id.function_grid);
        // Each of the first five cells opens WebDetailActivity on a page under the server's
        // /pages/ path, and that page's HTML must contain the cell's label from baibaoxiangs.
        for (int position = 0; position < 5; position++) {
            grid.performItemClick(null, position, position);
            Intent page = shadowOf(more).getNextStartedActivity();
            WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, page).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.url() + "/pages/"));
            try (InputStream in = new URL(url).openStream()) {
                // The \\A delimiter makes Scanner return the whole stream as a single token.
                String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                assertTrue(html, html.contains(more.baibaoxiangs[position]));
            }
        }
        // The sixth cell must start nothing.
        grid.performItemClick(null, 5, 5);
        assertEquals(null, shadowOf(more).getNextStartedActivity());

        // An ad is opened with index 8 and an absolute LINKURL, and the page loads the same
        // /ad/1.html path from the test server instead of the link's host.
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class)
                .putExtra("index", 8).putExtra("LINKURL", "http://community.example/ad/1.html");
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, ad).setup().get();
        assertEquals(server.url() + "/ad/1.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutAndPrivacyPolicyFromSettings() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(set, R.id.rel_synopsis);
        SynopsisActivity about = Robolectric.buildActivity(SynopsisActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.synopsis), ((TextView) about.findViewById(R.id.content)).getText().toString());
        click(set, R.id.rel_policy);
        Intent open = shadowOf(set).getNextStartedActivity();
        // The policy page is opened with from=1, and the default of 0 makes the assertion fail if
        // the extra is missing.
        assertEquals(1, open.getIntExtra("from", 0));
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) policy.findViewById(R.id.content)).getText().toString());
    }
}
