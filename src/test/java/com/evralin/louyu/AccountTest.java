/*
 * Drives the login, registration and password-reset screens as a user would, then checks the
 * toasts shown and the preferences saved. Each test begins with a fresh server from AppTestBase,
 * and loginAs returns only once the login screen closes.
 */
package com.evralin.louyu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void logInStoresTheSessionAndCurrentHouse() {
        loginAs("13800000001", "123456");
        // state is 2 for this seeded account but 1 for a freshly registered one, as
        // registerThenLogIn checks.
        assertEquals("1", pref("userId"));
        assertEquals("2", pref("state"));
        assertEquals("幸福家园1栋1单元101室", pref("HOUSING"));
        assertEquals("13800000001", pref("MOBILE"));
    }

    @Test
    public void logInRefusals() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.login_textView04);
        // This toast is checked without waiting, so the empty-name refusal must appear before any
        // network answer.
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_editText1, "13800000001");
        type(login, R.id.login_editText2, "wrong");
        click(login, R.id.login_textView04);
        waitForToast("手机号或密码错误");
        // After the refusal arrives, the latest dialog must be closed, the screen still open, and
        // userId still 0.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("0", pref("userId"));
    }

    @Test
    public void registerThenLogIn() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.login_textView02);
        // The register screen is built from the Intent the login screen started, so the test
        // follows the same path a tap would.
        MyRegister_Activity register = Robolectric.buildActivity(MyRegister_Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.regis_putphone, "13900000009");
        click(register, R.id.ctv_verify);
        waitForToast("验证码已发送");
        // The code the server issued for this number is read back from it, so no real SMS is
        // needed.
        type(register, R.id.et_verification_code, server.smsCode("13900000009"));
        type(register, R.id.login_editText2, "abc123");
        type(register, R.id.login_editText3, "abc123");
        click(register, R.id.regis_next);
        // Registration ends by finishing the screen; only then can the new account log in.
        waitFor(register::isFinishing);
        loginAs("13900000009", "abc123");
        assertEquals("1", pref("state"));
    }

    @Test
    public void registeredMobileIsRefused() {
        MyRegister_Activity register = Robolectric.buildActivity(MyRegister_Activity.class).setup().get();
        type(register, R.id.regis_putphone, "13800000001");
        click(register, R.id.ctv_verify);
        waitForToast("该手机号已注册");
        // A null code shows that nothing was issued for an already registered number.
        assertNull(server.smsCode("13800000001"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.login_textView03);
        ResetPwd_Activity reset = Robolectric.buildActivity(ResetPwd_Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.regis_putphone, "13800000002");
        click(reset, R.id.ctv_verify);
        waitForToast("验证码已发送");
        type(reset, R.id.login_editText2, "newpass");
        type(reset, R.id.login_editText3, "newpass");
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000, so the first submit always fails.
        type(reset, R.id.et_verification_code, "000000".equals(server.smsCode("13800000002")) ? "111111" : "000000");
        click(reset, R.id.regis_next);
        waitForToast("验证码错误");
        // The correct code then succeeds and closes the reset screen.
        type(reset, R.id.et_verification_code, server.smsCode("13800000002"));
        click(reset, R.id.regis_next);
        waitFor(reset::isFinishing);
        // The old password is tried on the original login screen and must now be refused.
        type(login, R.id.login_editText1, "13800000002");
        type(login, R.id.login_editText2, "123456");
        click(login, R.id.login_textView04);
        waitForToast("手机号或密码错误");
        loginAs("13800000002", "newpass");
        // userId 2 confirms that the new password logs in to the existing account.
        assertEquals("2", pref("userId"));
    }
}
