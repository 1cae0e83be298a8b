/*
 * A transparent, titleless activity that hosts the login and payment dialogs, picking one from the
 * intent action on create and on each new intent. For ACTION_DO_PAY it starts either an Alipay
 * payment on the network executor or a WeChat H5 payment in a hidden WebView. Alipay results come
 * back through the static ProxyHandler as message 101; WeChat results come from a warning element
 * on the page, reported through a JavaScript bridge, or from an order query in onResume after the
 * user returns from WeChat. Each outcome ends in PayFailedRunnable or PaySuccessRunnable updating
 * the PayFlowDialog on the UI thread.
 */
package com.bribeno.newonesdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.storage.AlipayResult;
import com.bribeno.newonesdk.pay.ui.dialog.BaseLayoutDialog;
import com.bribeno.newonesdk.pay.ui.dialog.LoginDialog;
import com.bribeno.newonesdk.pay.ui.dialog.LoginSuccessDialog;
import com.bribeno.newonesdk.pay.ui.dialog.PayDialog;
import com.bribeno.newonesdk.pay.ui.dialog.PayFlowDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity {

    /**
     * Static so background tasks can reach the current handler without holding the activity; set
     * in onCreate and cleared in onDestroy, so senders must check for null.
     */
    static ProxyHandler proxyHandler;

    /**
     * 调起支付时保存,支付结束时使用
     */
    String orderId;

    /**
     * The dialog now shown; the result runnables cast it to PayFlowDialog, which only the
     * ACTION_DO_PAY branch creates.
     */
    BaseLayoutDialog dialog;
    /**
     * Set when the page hands off to WeChat and consumed once in onResume, so the order is queried
     * only after the user comes back.
     */
    private boolean awaitingQuery;
    private PayManager payManager;
    private WebView webView;

    /**
     * 启动该 Activity
     */
    public static void launch(final Context context, final String action) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context such as the
        // application; the action picks the dialog in handleIntent.
        Intent intent = new Intent(context, PayActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void handleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case "ACTION_DO_PAY":
                // The flow dialog exists before the payment starts, so the result runnables always
                // find it.
                dialog = new PayFlowDialog(this);
                // 从Intent取支付类型 微信 支付宝
                String payType = intent.getStringExtra("ZX_PAY_TYPE");
                String payInfo = intent.getStringExtra("ZX_PAY_INFO");
                // Used only as the order reference in the remote success and failure logs.
                orderId = intent.getStringExtra("ZX_PAY_ORDER");
                // Any type other than ALIPAY, including a missing one, is treated as a WeChat
                // payment URL.
                if ("ALIPAY".equals(payType)) {
                    startAlipay(payInfo);
                } else {
                    loadPayUrl(payInfo);
                }
                break;
            case "ACTION_LOGIN":
                dialog = new LoginDialog(this, (byte) 0);
                break;
            case "ACTION_NETGAME_PAY_LOGIN":
                dialog = new LoginDialog(this);
                break;
            case "ACTION_LOGIN_SUCCESS":
                dialog = new LoginSuccessDialog(this);
                break;
            case "ACTION_PAY":
                dialog = new PayDialog(this);
                break;
        }
        // An unknown action leaves dialog as it was, so a dialog from an earlier intent is shown
        // again.
        if (dialog != null) {
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }


    /**
     * LoadUrl 的方式调起微信支付
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPayUrl(final String payUrl) {
        // One WebView per payment; it is removed and destroyed in onDestroy.
        webView = new WebView(this);
        webView.setWebViewClient(new MyWebViewClient(this));
        // Exposed to page scripts as window.java_obj, which the script injected in onPageFinished
        // calls.
        webView.addJavascriptInterface(new WechatJavaScriptObj(this), "java_obj");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 以 1x1 大小加入视图
        ViewGroup decorView = (ViewGroup) (getWindow().getDecorView());
        // A 1x1 view keeps the payment page loaded and its scripts running while nothing of it is
        // visible over the transparent window.
        ViewGroup.LayoutParams qp = new ViewGroup.LayoutParams(1, 1);
        decorView.addView(webView, qp);
        final Map<String, String> extraHeaders = new HashMap<>();
        // 补上来源页
        extraHeaders.put("Referer", "http://payment.example");
        // The extra header goes only with this first request; later navigations inside the page do
        // not carry it.
        webView.loadUrl(payUrl, extraHeaders);
    }

    /**
     * 拦截微信跳转,检查页面上的支付失败提示
     */
    private class MyWebViewClient extends WebViewClient {
        private final WeakReference<PayActivity> activityRef;

        public MyWebViewClient(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 微信支付使用前往微信并退回App的模式,onResume 时再向服务器查询订单
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("wei")) {
                PayActivity activity = activityRef.get();
                // 再回到本Activity时验证支付结果
                activity.awaitingQuery = true;
                try {
                    // parseUri with URI_INTENT_SCHEME turns the link into an intent; adding
                    // BROWSABLE and clearing the component limits it to apps that accept browsable
                    // links instead of any component the link names.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SdkLog.logException(e);
                }
                SdkLog.logInfo("wechat pay begin");
                // Returning true stops the WebView from loading the link itself.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * 页面加载结束时,找到 class="icon_msg warn" 的元素就调用
         * window.java_obj.wechatWarn(...)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished fires for every page loaded, so this check repeats after each
            // navigation, and the first element with class "title" supplies the message.
            String js = "javascript:" +
                    "var arr = document.getElementsByClassName(\"icon_msg warn\");" +
                    "if(arr.length != 0){" +
                    "window.java_obj.wechatWarn(document.getElementsByClassName('title')[0].innerText)" +
                    "};";
            view.loadUrl(js);
        }
    }

    /**
     * 调起失败的js调用,如果有的话
     */
    public final class WechatJavaScriptObj {
        /**
         * The weak reference lets wechatWarn do nothing once the activity has been collected.
         */
        private final WeakReference<PayActivity> activityRef;

        public WechatJavaScriptObj(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public final void wechatWarn(final String errorMessage) {
            PayActivity activity = activityRef.get();
            if (activity == null) return;
            new LogSender().logAsync(2, "微信支付失败：errorMessage = " + errorMessage, activity.orderId);
            String failedMsg = "微信支付失败：" + errorMessage;
            SdkLog.logInfo("show pay failed dialog, errorMessage = " + failedMsg);
            activity.runOnUiThread(new PayFailedRunnable(activity, failedMsg));
        }
    }


    /**
     * Relies on payManager, which onCreate assigns before handleIntent runs.
     */
    private void startAlipay(final String orderParam) {
        AlipayTask task = new AlipayTask(this, orderParam);
        SdkLog.logInfo("alipay begin");
        payManager.executor.networkIO().execute(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题、全屏、透明背景
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(transparent);
        // An empty transparent view serves as content; the dialogs supply the visible UI.
        View contentView = new View(this);
        contentView.setBackgroundDrawable(transparent);
        setContentView(contentView);
        // The handler and payManager are assigned before handleIntent because startAlipay and the
        // result path use them.
        proxyHandler = new ProxyHandler(this);
        payManager = PayManager.getInstance();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        awaitingQuery = false;
        // Dropping queued messages and clearing the static handler keeps a late Alipay result from
        // reaching this destroyed activity or keeping it referenced.
        proxyHandler.removeMessages(100);
        proxyHandler.removeMessages(101);
        proxyHandler = null;

        if (webView != null) {
            webView.removeAllViews();
            // Destroy errors are only logged so the rest of teardown still runs.
            try {
                webView.destroy();
            } catch (Throwable throwable) {
                SdkLog.logWarning(String.valueOf(throwable));
            }
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is already running, a new launch arrives here and replaces dialog with
        // the one for the new action.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 前往微信后再回来 App
        if (awaitingQuery) {
            // Clearing the flag first means only the first resume after the WeChat hand-off
            // queries; the order id comes from payManager.payOrderId, not this activity's orderId.
            awaitingQuery = false;
            payManager.queryOrder(getApplicationContext(), payManager.payOrderId, new QueryCallback(this));
        }
    }

    /**
     * Created on the main thread in onCreate without a looper argument, so it binds to the main
     * looper and handles messages there.
     */
    public static class ProxyHandler extends Handler {
        private final WeakReference<PayActivity> activityRef;

        public ProxyHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            PayActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case 101:
                    // The raw map from payV2 is parsed; status "9000" is the only one treated as
                    // success, and any other status, including a missing one, is reported as a
                    // failure with the SDK's result text.
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = result.getResultInfo();
                    String resultStatus = result.getResultStatus();
                    SdkLog.logInfo("alipay resultInfo = " + resultInfo + "\n resultStatus = " + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        new LogSender().logAsync(1, "支付宝支付成功", activity.orderId);
                        SdkLog.logInfo("show pay success dialog");
                        activity.runOnUiThread(new PaySuccessRunnable(activity));
                    } else {
                        new LogSender().logAsync(2, "支付宝支付失败：resultCode = " + resultStatus + " resultInfo = " + resultInfo, activity.orderId);
                        String typeName = "支付宝";
                        String failedMsg = typeName + "支付失败：" + resultInfo;
                        SdkLog.logInfo("show pay failed dialog, errorMessage = " + failedMsg);
                        activity.runOnUiThread(new PayFailedRunnable(activity, failedMsg));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
