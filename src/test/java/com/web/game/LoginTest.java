/*
 * Drives the login flow from the page's JSON "login" action through the dialog to the game and
 * checks toasts, button state, the saved LoginState and the callbacks the page receives. Each test
 * starts a Host, acts on views by their ids and reads codes from Host.server(). Host is reached
 * statically, so tearDown resets it after every test. restart resets Host, then runs onCreate on
 * the same application before starting again, which models a new process that keeps the saved
 * login state.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.ui.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Random;

/** The page's login: JsBridge → ChannelManager → ChannelImpl → PayManager → PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The message the page sends to start a login; host.js delivers it as the page would.
     */
    private static final String LOGIN = "{\"action\":\"login\"}";

    @After
    public void tearDown() {
        // Host and its server are static, so without this reset one test's harness would carry
        // over into the next.
        Host.reset();
    }

    static String newPhone() {
        // nextInt(90000000) gives 0 to 89999999, so the added part is always eight digits
        // (10000000 to 99999999), and the phone is eleven digits, e.g. 13912345678. It is random,
        // so repeated calls almost surely give new users, but two calls are not certain to differ.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Types the phone, asks for a code and logs in with the code the server sent. */
    static void logIn(Host host, String phone) throws Exception {
        // The order matters: the phone must be filled before a code is requested, and lastCode is
        // read only after the request has reached the server.
        host.type("zx_phone", phone);
        host.click("zx_request_verify_code");
        host.type("zx_verify_edit", Host.server().lastCode());
        host.click("zx_login");
    }

    @Test
    public void aNewUserLogsInWithTheSmsCode() throws Exception {
        Host host = Host.start(null);
        String phone = newPhone();
        host.js(LOGIN);
        assertTrue(host.top() instanceof PayActivity);
        host.type("zx_phone", phone);
        host.click("zx_request_verify_code");
        assertTrue(host.toasts.contains("验证码已发送至您的手机"));
        // Right after a request the code button counts down from 60 seconds and is disabled.
        assertEquals("60s可重发", ((TextView) host.view("zx_request_verify_code")).getText().toString());
        assertFalse(host.view("zx_request_verify_code").isEnabled());
        host.type("zx_verify_edit", Host.server().lastCode());
        host.click("zx_login");

        LoginState state = LoginState.getLoginState(host.app);
        assertTrue(state.loggedIn);
        assertEquals(phone, state.phone);
        JSONObject success = host.last("onLoginSuccess");
        // The openId the page gets is the uid that was saved, and the token matches as well.
        assertEquals(state.uid, success.getString("openId"));
        assertEquals(state.token, success.getString("token"));
        assertTrue(host.texts().contains("欢迎您，" + phone));
        // The dialog shows a welcome with the phone and gives way to GameActivity after a few
        // seconds.
        host.waitSeconds(5);
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        Host host = Host.start(null);
        host.js(LOGIN);
        host.click("zx_login");
        host.click("zx_request_verify_code");
        host.type("zx_phone", "12345678901");
        host.click("zx_request_verify_code");
        host.type("zx_phone", newPhone());
        host.type("zx_verify_edit", "123456");
        host.click("zx_login");
        host.click("zx_request_verify_code");
        host.type("zx_verify_edit", "12a456");
        host.click("zx_login");
        host.type("zx_verify_edit", "12345");
        host.click("zx_login");

        // Each step above adds exactly one toast, in this order: empty form on login; code asked
        // with no phone; 12345678901 rejected for its format; login before any code was requested;
        // the code sent; 12a456 rejected for a non-digit; 12345 rejected for its length. No other
        // toast may appear, and nothing logs in.
        assertEquals(Arrays.asList("手机号或验证码不能为空", "手机号不能为空", "手机号格式不正确",
                "请先获取验证码", "验证码已发送至您的手机", "验证码格式不正确", "验证码格式不正确"), host.toasts);
        assertFalse(LoginState.getLoginState(host.app).loggedIn);
        // 61 seconds outlasts the 60-second countdown, so the button has its first label back and
        // is enabled again.
        host.waitSeconds(61);
        assertEquals("获取验证码", ((TextView) host.view("zx_request_verify_code")).getText().toString());
        assertTrue(host.view("zx_request_verify_code").isEnabled());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheDialogStays() throws Exception {
        Host host = Host.start(null);
        host.js(LOGIN);
        host.type("zx_phone", newPhone());
        host.click("zx_request_verify_code");
        String code = Host.server().lastCode();
        // Picks a code that surely differs from the one the server sent: 000001 when the real code
        // happens to be 000000.
        host.type("zx_verify_edit", code.equals("000000") ? "000001" : "000000");
        host.click("zx_login");

        assertEquals("验证码错误", host.toasts.get(host.toasts.size() - 1));
        assertNull(host.last("onLoginSuccess"));
        assertFalse(host.top().isFinishing());
        // A refused code does not use up the sent one; the same dialog still accepts the right
        // code.
        host.type("zx_verify_edit", code);
        host.click("zx_login");
        assertNotNull(host.last("onLoginSuccess"));
    }

    @Test
    public void closingTheDialogCancelsTheLogin() throws Exception {
        Host host = Host.start(null);
        host.js(LOGIN);
        host.click("zx_close");
        assertNotNull(host.last("onLoginCancel"));
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void withoutANetworkTheLoginFails() throws Exception {
        Host host = Host.start(null);
        // With no active network the login fails at once and no dialog is opened.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.js(LOGIN);
        assertNotNull(host.last("onLoginFailed"));
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void aReturningUserIsVerifiedWithoutTheDialog() throws Exception {
        Host host = Host.start(null);
        host.js(LOGIN);
        logIn(host, newPhone());
        String uid = host.last("onLoginSuccess").getString("openId");
        host.waitSeconds(5);

        host = restart(host);
        host.js(LOGIN);
        // After the restart the saved token is checked without the dialog and gives back the same
        // openId; the switch-account text is then shown.
        assertEquals(uid, host.last("onLoginSuccess").getString("openId"));
        assertTrue(host.texts().contains("切换账号"));
    }

    @Test
    public void anExpiredTokenClearsTheStateAndOpensTheDialog() throws Exception {
        Host host = Host.start(null);
        // A token the server never gave out fails the check after restart, so the state is cleared
        // and the code dialog opens instead of a success.
        LoginState.saveLoginState(host.app, true, newPhone(), "100001", "a-token-the-server-never-issued");

        host = restart(host);
        host.js(LOGIN);
        assertNull(host.last("onLoginSuccess"));
        assertFalse(LoginState.getLoginState(host.app).loggedIn);
        assertTrue(host.texts().contains("获取验证码"));

        host.click("zx_close");
        assertNotNull(host.last("onLoginCancel"));
        assertFalse(host.texts().contains("获取验证码"));
        // After a cancel, a new login opens the dialog again.
        host.js(LOGIN);
        assertTrue(host.texts().contains("获取验证码"));
    }

    @Test
    public void aLoginSavedBeforeAnythingReadTheStateIsKept() {
        // Host.start is never called here, so the save is the first thing to touch LoginState, and
        // a later read must still return it.
        Host.reset();
        String phone = newPhone();
        LoginState.saveLoginState(RuntimeEnvironment.getApplication(), true, phone, "100001", "token");
        assertEquals(phone, LoginState.getLoginState(RuntimeEnvironment.getApplication()).phone);
    }

    @Test
    public void switchUserLogsInAnotherPhone() throws Exception {
        Host host = Host.start(null);
        host.js(LOGIN);
        logIn(host, newPhone());
        String firstUid = host.last("onLoginSuccess").getString("openId");
        host.click("zx_switch_user");
        // Switching user logs the first account out before the next login.
        assertFalse(LoginState.getLoginState(host.app).loggedIn);

        logIn(host, newPhone());
        String secondUid = host.last("onLoginSuccess").getString("openId");
        assertNotEquals(firstUid, secondUid);
        assertEquals(secondUid, LoginState.getLoginState(host.app).uid);
    }

    /** The app is started again: a new process, the saved state kept. */
    private static Host restart(Host host) throws Exception {
        // Reset first, then rerun onCreate on the same application, so start-up code runs again
        // over the files already saved.
        Host.reset();
        host.app.onCreate();
        return Host.start(null);
    }
}
