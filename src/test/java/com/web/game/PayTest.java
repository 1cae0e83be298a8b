/*
 * Drives the pay flow from the page's JSON "pay" action through the pay dialog and checks the
 * order the local server records, the order saved for resending and the result callback the page
 * gets. The server keeps orders keyed by PayManager's payOrderId, which lastOrder reads back.
 * Reflection changes private fields (sdkInitialized, SdkHost.host, the activity's webView) to
 * reach states a page cannot cause. The last two tests call PayManager.queryOrder and resendProps
 * directly with callbacks and use host.settle so their background replies reach the main thread
 * before the asserts.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bribeno.newonesdk.host.SdkHost;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.callback.CheckPayCallback;
import com.bribeno.newonesdk.pay.callback.QueryOrderCallback;
import com.bribeno.newonesdk.pay.storage.AppConfig;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.storage.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's pay: JsBridge → ChannelManager → ChannelImpl → PayManager → PayActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A pay of 60钻石 for "6.00"; most tests use it as it is or with one field edited.
     */
    private static final String PAY = pay("\"60钻石\"", "\"6.00\"");

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * productName and price are pasted in as raw JSON text, so callers bring their own quotes:
     * "\"6.00\"" gives a string price, while "6" gives a number, which the bad-input test needs.
     */
    private static String pay(String productName, String price) {
        return "{\"action\":\"pay\",\"params\":{\"orderId\":\"cp-1001\",\"productName\":" + productName
                + ",\"productDesc\":\"60颗钻石\",\"price\":" + price
                + ",\"extend\":\"role-1\",\"callbackUrl\":\"http://localhost/notify\"}}";
    }

    private static JSONObject lastOrder() throws Exception {
        // payOrderId is the id of the order made by the last pay click; the server's map has no
        // entry, and gives null, before any click.
        return Host.server().orders.get(PayManager.getInstance().payOrderId);
    }

    @Test
    public void alipayAnswersUnpaidAndThePageGetsOnPayFailed() throws Exception {
        Host host = Host.start(null);
        String phone = LoginTest.newPhone();
        // A saved logged-in phone is what the dialog shows as the account when no role data was
        // reported.
        LoginState.saveLoginState(host.app, true, phone, "100001", "token");
        host.js(PAY);
        assertTrue(host.texts().containsAll(Arrays.asList("您的帐号：" + phone, "充值金额：6.00元")));
        // With no WeChat package installed only the Alipay path is offered, so the pay type below
        // is ALIPAY.
        assertEquals(View.GONE, host.view("zx_wechat_btn").getVisibility());
        Activity payActivity = host.top();

        host.click("zx_pay_btn");
        assertSame(payActivity, host.top());
        JSONObject order = lastOrder();
        // The price text "6.00" reaches the server as 600, in hundredths.
        assertEquals(600, order.getInt("amount"));
        assertEquals("ALIPAY", order.getString("payType"));
        assertEquals("cp-1001", order.getString("orderId"));
        // The order is saved locally as soon as it is made, under the same id, and is removed
        // again once the page has been told of the failure.
        assertEquals(PayManager.getInstance().payOrderId, OrderInfo.loadOrderInfo(host.app).orderId);
        assertTrue(host.texts().contains("支付宝支付失败："));

        host.click("zx_pay_flow_btn");
        JSONObject failed = host.last("onPayFailed");
        assertEquals("cp-1001", failed.getString("orderId"));
        assertEquals("支付宝支付失败：", failed.getString("message"));
        assertTrue(host.top() instanceof GameActivity);
        assertNull(OrderInfo.loadOrderInfo(host.app));
    }

    @Test
    public void alipayAnsweringPaidGivesOnPaySuccess() throws Exception {
        Host host = Host.start(null);
        // Makes the payment call answer resultStatus 9000, so the dialog shows success.
        PayTask.setAnswerPaidForTest(true);
        host.js(PAY);
        host.click("zx_pay_btn");
        assertTrue(host.texts().contains("支付成功"));
        host.click("zx_pay_flow_btn");
        assertEquals("cp-1001", host.last("onPaySuccess").getString("orderId"));
    }

    @Test
    public void wechatUnpaidAfterTheRetriesFails() throws Exception {
        Host host = payByWechat(false);
        host.click("zx_pay_flow_btn");
        // The server never marks the order paid, so the query gives up after its tries with this
        // message.
        assertEquals("未查询到支付结果", host.last("onPayFailed").getString("message"));
    }

    @Test
    public void wechatMarkedPaidSucceeds() throws Exception {
        Host host = payByWechat(true);
        host.click("zx_pay_flow_btn");
        assertNotNull(host.last("onPaySuccess"));
    }

    /** Pays with WeChat installed; the order's page sends the WebView on to WeChat and back. */
    private static Host payByWechat(boolean paid) throws Exception {
        Host host = Host.start(null);
        PackageInfo wechat = new PackageInfo();
        // Installing a package with this name is enough for the dialog to show the WeChat button
        // and pick it.
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(wechat);
        host.js(PAY);
        assertEquals(View.VISIBLE, host.view("zx_wechat_btn").getVisibility());
        host.click("zx_pay_btn");
        assertEquals("WECHAT", lastOrder().getString("payType"));
        if (paid) {
            // Marked before the WebView is sent on, so the query that follows finds the order
            // paid.
            Host.server().markPaid(PayManager.getInstance().payOrderId);
        }

        // The activity's private webView field is read by name, so renaming it breaks this helper.
        WebView webView = ReflectionHelpers.getField(host.top(), "webView");
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header of the order's page can be read as it
        // is.
        page.setInstanceFollowRedirects(false);
        String wechatUrl = page.getHeaderField("Location");
        assertTrue(wechatUrl.startsWith("weixin://"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wechatUrl));
        // Lets the query that starts on the way back from WeChat finish before the caller clicks
        // on.
        host.settle();
        return host;
    }

    @Test
    public void aPayBeforeTheSdkIsInitialisedInitialisesItFirst() throws Exception {
        Host host = Host.start(null);
        // Clears the flag on the singleton, so the pay must initialise the SDK on its own before
        // the dialog can open.
        ReflectionHelpers.setField(PayManager.getInstance(), "sdkInitialized", false);
        host.js(PAY);
        assertTrue(host.texts().contains("充值金额：6.00元"));
    }

    @Test
    public void withoutAnOrderTheDialogStaysForAnotherTry() throws Exception {
        Host host = Host.start(null);
        host.js(PAY);
        // Set after the dialog opens, so only the order request goes to port 1, where nothing
        // answers; the dialog shows a toast and stays, and the page is not told of a failure.
        ReflectionHelpers.setStaticField(SdkHost.class, "host", "http://localhost:1");
        host.click("zx_pay_btn");
        assertEquals("获取订单失败，请稍后重试", host.toasts.get(host.toasts.size() - 1));
        assertTrue(host.texts().contains("立即支付"));
        assertNull(host.last("onPayFailed"));
    }

    @Test
    public void closeCancelsAndASecondPayWhileOneRunsIsDoing() throws Exception {
        Host host = Host.start(null);
        host.js(PAY);
        host.js(pay("\"120钻石\"", "\"12.00\""));
        // A second pay while one dialog is open is answered with onPayDoing carrying the first
        // pay's product, not 120钻石.
        assertEquals("60钻石", host.last("onPayDoing").getString("productName"));
        host.click("zx_close");
        assertEquals("60钻石", host.last("onPayCancel").getString("productName"));
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void aPayThatDoesNotParseOrPassTheChecksFailsAndTheNextIsAccepted() throws Exception {
        Host host = Host.start(null);
        // An empty product name, a price of "0" and a price given as the number 6 each fail with
        // exactly one call, onPayFailed, and open no dialog.
        for (String bad : new String[]{pay("\"\"", "\"6.00\""), pay("\"60钻石\"", "\"0\""), pay("\"60钻石\"", "6")}) {
            int before = host.calls.size();
            host.js(bad);
            assertEquals("onPayFailed", host.calls.get(host.calls.size() - 1).getString("action"));
            assertEquals(before + 1, host.calls.size());
        }
        // a null and a key that PayData has no field for are passed over
        host.js(PAY.replace("\"extend\":\"role-1\"", "\"extend\":null,\"roleId\":\"r-7\""));
        // The next valid pay still opens the dialog, so a failed one leaves no state behind.
        assertTrue(host.texts().contains("充值金额：6.00元"));
    }

    @Test
    public void reportedRoleDataShowsInTheDialogAndGoesWithTheOrder() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"reportData\",\"params\":{\"roleId\":\"r-7\",\"roleName\":\"剑客\",\"roleLevel\":30,"
                + "\"areaId\":\"s1\",\"areaName\":\"一区\",\"sociaty\":\"龙门\",\"combatValue\":5000}}");
        host.js(PAY);
        // A reported role name takes the place of the phone in the account line.
        assertTrue(host.texts().contains("您的帐号：剑客"));
        host.click("zx_pay_btn");
        JSONObject gameInfo = lastOrder().getJSONObject("gameInfo");
        assertEquals("r-7", gameInfo.getString("gameUserId"));
        // roleLevel is sent as the number 30 and reaches the order as the string "30"; the other
        // gameInfo fields take the role's id, name, sociaty and areaName.
        assertEquals("30", gameInfo.getString("gameUserLevel"));
        assertEquals("剑客", gameInfo.getString("gameUserName"));
        assertEquals("龙门", gameInfo.getString("gameUserPartyName"));
        assertEquals("一区", gameInfo.getString("gameUserServer"));
        // Writing payParams with ObjectOutputStream throws NotSerializableException if any part of
        // it cannot be serialised, and that fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(PayManager.getInstance().payParams);
    }

    @Test
    public void aPayWithoutExtendStillSavesItsOrderForResend() throws Exception {
        Host host = Host.start(null);
        host.js(PAY.replace(",\"extend\":\"role-1\"", ""));
        host.click("zx_pay_btn");
        // A missing extend is saved as an empty string, not null.
        assertEquals("", OrderInfo.loadOrderInfo(host.app).userExtend);
    }

    @Test
    public void aNetgamePaysOnlyAfterLogin() throws Exception {
        Host host = Host.start(null);
        // With netgame set, a pay first asks for a login and opens the pay dialog only after it.
        AppConfig.getAppConfig(host.app).netgame = true;
        host.js(PAY);
        assertTrue(host.texts().contains("获取验证码"));
        LoginTest.logIn(host, LoginTest.newPhone());
        assertTrue(host.texts().contains("立即支付"));
        host.click("zx_close");
        assertNotNull(host.last("onPayCancel"));
    }

    @Test
    public void aQueryPaidOnItsRetryLeavesTheNextQueryAllFourTries() throws Exception {
        Host host = Host.start(null);
        // Both orders start unpaid on the server.
        Host.server().orders.put("ZX-late", new JSONObject());
        Host.server().orders.put("ZX-unpaid", new JSONObject());
        List<String> results = new ArrayList<>();
        QueryOrderCallback callback = new QueryOrderCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void failed() {
                results.add("failed");
            }
        };
        PayManager.getInstance().queryOrder(host.app, "ZX-late", callback);
        // the first answer, unpaid, has come but is not yet handed to the app on the main thread
        for (int i = 0; i < 500 && sdkLogs("未支付") == 0; i++) {
            Thread.sleep(10);
        }
        // Marked paid between tries, so the retry of ZX-late succeeds.
        Host.server().markPaid("ZX-late");
        host.settle();
        PayManager.getInstance().queryOrder(host.app, "ZX-unpaid", callback);
        host.settle();
        assertEquals(Arrays.asList("success", "failed"), results);
        // The second query still makes all four tries, as its logged orderId shows, so the first
        // query's retry count does not carry over.
        assertEquals(4, sdkLogs("\"orderId\":\"ZX-unpaid\""));
    }

    private static long sdkLogs(String text) {
        // Counts the lines logged under the tag newonesdk whose message contains text.
        return ShadowLog.getLogsForTag("newonesdk").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void resendPropsAsksTheServerAboutTheSavedOrder() throws Exception {
        Host host = Host.start(null);
        List<String> resent = new ArrayList<>();
        CheckPayCallback callback = (productName, orderId, userExtend, uid) ->
                resent.addAll(Arrays.asList(productName, orderId, userExtend, uid));
        Host.server().orders.put("ZX-resend-paid", new JSONObject());
        Host.server().orders.put("ZX-resend-unpaid", new JSONObject());
        Host.server().markPaid("ZX-resend-paid");

        // OrderInfo takes userExtend, productName, orderId and uid in that order, while the
        // callback receives productName, orderId, userExtend and uid.
        OrderInfo.saveOrderInfo(host.app, new OrderInfo("role-1", "60钻石", "ZX-resend-paid", "100001"));
        host.settle();
        PayManager.getInstance().resendProps(host.app, callback);
        host.settle();
        assertEquals(Arrays.asList("60钻石", "ZX-resend-paid", "role-1", "100001"), resent);
        // Once paid and resent, the saved order is removed.
        assertNull(OrderInfo.loadOrderInfo(host.app));

        resent.clear();
        OrderInfo.saveOrderInfo(host.app, new OrderInfo("role-1", "60钻石", "ZX-resend-unpaid", "100001"));
        host.settle();
        PayManager.getInstance().resendProps(host.app, callback);
        host.settle();
        // An unpaid order gives no callback, yet its saved order is removed as well.
        assertTrue(resent.isEmpty());
        assertNull(OrderInfo.loadOrderInfo(host.app));
    }
}
