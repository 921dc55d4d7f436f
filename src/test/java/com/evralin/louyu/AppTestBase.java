/*
 * Shared Robolectric setup: before each test a server is started and its URL put into the system
 * property that C2BHttpRequest reads, and after the test it is stopped. Helpers type text, tap
 * views, read user preferences and spin the main looper until a condition holds.
 */
package com.evralin.louyu;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evralin.louyu.base.C2BHttpRequest;
import com.evralin.louyu.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh server stand-in, which the app reaches through C2BHttpRequest's setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start(0);
        // Set in @Before, so the URL is in place before any test builds an activity.
        System.setProperty(C2BHttpRequest.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from a worker thread). */
    protected void waitFor(BooleanSupplier condition) {
        // Gives up after 30000 ms, that is 30 seconds, by failing with timed out.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs posted main-thread work, such as callbacks from a finished request,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 10 ms sleep gives the worker thread time to progress between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when a user could not tap the view; performClick returns true only if a click
        // listener ran.
        assertTrue("a tap reaches it", view.isClickable() && view.isEnabled());
        assertTrue(view.performClick());
    }

    protected String pref(String key) {
        // Reads from the user preferences of the Robolectric application, the store these tests
        // expect the app to write at login.
        return com.evralin.louyu.util.PrefrenceUtils.getStringUser(key, RuntimeEnvironment.getApplication());
    }

    /** Logs in through the login screen, as a user does. */
    protected void loginAs(String mobile, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.login_editText1, mobile);
        type(login, R.id.login_editText2, password);
        click(login, R.id.login_textView04);
        // Returns once the login screen finishes, which happens on a successful login; a refused
        // login fails with timed out after 30 seconds.
        waitFor(login::isFinishing);
    }
}
