/*
 * Central singleton that drives the SDK: init validates the environment and loads config and login
 * state, login runs through LoginInitCallback, and pay either starts the payment screen or first
 * calls init with a continuation. Payment state (params, callback, order id, in-progress flag) is
 * held here from startPay until one of onPaySuccess, onPayFailed or onPayCancel reports it and
 * clears it. Order queries and order fetches post asynchronously and finish in listener classes
 * that read and write this object's fields.
 */
package com.bribeno.newonesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bribeno.newonesdk.SdkConfig;
import com.bribeno.newonesdk.net.HttpClient;
import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.device.AppExecutors;
import com.valrira.commonlib.util.DeviceInfo;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.host.SdkHost;
import com.bribeno.newonesdk.model.PayRequest;
import com.bribeno.newonesdk.model.QueryOrderRequest;
import com.bribeno.newonesdk.pay.storage.AppConfig;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.storage.OrderInfo;
import com.bribeno.newonesdk.pay.exception.PaySdkException;
import com.bribeno.newonesdk.pay.callback.CheckPayCallback;
import com.bribeno.newonesdk.pay.callback.InitCallback;
import com.bribeno.newonesdk.pay.callback.LoginCallback;
import com.bribeno.newonesdk.pay.callback.PayCallback;
import com.bribeno.newonesdk.pay.callback.QueryOrderCallback;
import com.bribeno.newonesdk.pay.ui.PayActivity;
import com.bribeno.newonesdk.pay.ui.dialog.PayDialog;

/**
 * 充值SDK
 */

public final class PayManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once across threads.
     */
    private static final class InstanceHolder {

        private static PayManager instance = new PayManager();

    }

    /**
     * Loaded in init; startPay reads netgame from it, so startPay must not run before init.
     */
    private AppConfig appConfig;

    /**
     * Application context set by init, so the calling Activity is not kept; null until init gets
     * past its first checks.
     */
    public Context appContext;

    public PayCallback payCallback;

    private InitCallback initCallback;

    public PayParams payParams;

    public String payOrderId;

    /**
     * Login state read once in init; LoginInitCallback and startPay check loggedIn on it.
     */
    LoginState loginStore;

    public LoginCallback loginCallback;

    public AppExecutors executor = new AppExecutors();

    private boolean reinit;

    /**
     * flag指示支付流程是否正在进行
     */
    private volatile boolean payInProgress;

    /**
     * Set only after every init check has passed, so an init that threw leaves it false and the
     * next pay or login tries init again.
     */
    private volatile boolean sdkInitialized;

    /**
     * True while a stored login is being verified; set by LoginInitCallback and cleared on each
     * outcome path.
     */
    volatile boolean loggingIn;

    /**
     * 订单查询重试次数
     */
    volatile int retryCount = 0;

    private PayManager() {
    }

    /**
     * 获取充值管理器实例。该方法线程安全
     *
     * @return PaySdk实例
     */
    public static PayManager getInstance() {
        return InstanceHolder.instance;
    }

    private static void reportEvent(int eventType, String eventValue) {
        new LogSender().log(eventType, eventValue);
    }

    /**
     * Runs with pay's lock held. A second payment while one is open only gets beingPaid and leaves
     * the first payment's state untouched. For a netgame without a login, the flag stays set while
     * the login screen opens, so further pay calls still get beingPaid.
     */
    void startPay(Activity context, PayParams payParams, PayCallback callback) {
        SdkLog.logInfo("begin pay");
        /*使用单例模式保证只有一个支付请求在执行*/
        if (payInProgress) {
            /*当前支付已经调用了pay方法并且没有返回结果*/
            callback.beingPaid(payParams.getProductName());
            return;
        }
        this.payParams = payParams;
        this.payCallback = callback;
        payInProgress = true;
        if (appConfig.netgame) {
            if (!loginStore.loggedIn) {
                SdkLog.logWarning("you must login before payment");
                Toast.makeText(this.appContext, "", Toast.LENGTH_SHORT).show();
                PayActivity.launch(context, "ACTION_NETGAME_PAY_LOGIN");
                return;
            }
        }
        PayActivity.launch(context, "ACTION_PAY");
    }

    /**
     * Detects the Alipay SDK by loading its PayTask class by name; a missing class is logged and
     * yields false.
     */
    private static boolean hasAlipaySdk() {
        boolean has = false;

        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            has = true;
        } catch (ClassNotFoundException e) {
            SdkLog.logException(e);
        }
        return has;
    }

    /**
     * Also deletes the stored order record, so resendProps finds nothing for a payment that has
     * already been reported.
     */
    private void resetPayState() {
        OrderInfo.removeOrderInfo(appContext);
        payInProgress = false;
        payParams = null;
        payOrderId = null;
        payCallback = null;
    }

    /**
     * 启动支付flow
     *
     * @param context    Activity实例
     * @param payParams  支付参数
     * @param payCallback 支付结果
     */
    public synchronized void pay(Activity context, PayParams payParams, PayCallback payCallback) {
        // Argument errors throw; an unusable Activity is reported through the callback instead,
        // since the callback and product name are known valid by then.
        if (payCallback == null) {
            throw new PaySdkException("");
        }
        if (payParams == null || TextUtils.isEmpty(payParams.getProductName())
                || payParams.getAmount() <= 0) {
            throw new PaySdkException("支付参数有误");
        }
        if (context == null || context.isFinishing()) {
            payCallback.failed(payParams.getProductName(), "", "当前Activity为空或已销毁");
            return;
        }

        // Without init, init runs first and PayAfterInitCallback receives the same arguments to
        // continue.
        if (!sdkInitialized) {
            SdkLog.logDebug("need invoke init method before pay");
            init(context, false, new PayAfterInitCallback(this, context, payParams, payCallback));
        } else {
            startPay(context, payParams, payCallback);
        }
    }

    /**
     * 未能正常给用户加道具的补救方法
     *
     * @param context       Activity实例
     * @param checkCallback 补单结果回调
     */
    public synchronized void resendProps(Context context, final CheckPayCallback checkCallback) {
        // Nothing is stored when no payment is pending, and then checkCallback is never called.
        OrderInfo orderInfo = OrderInfo.loadOrderInfo(context);
        if (orderInfo == null) {
            SdkLog.logInfo("there is no orderId, should not resend props");
            return;
        }
        queryOrder(context, orderInfo.orderId, new PayOrderCheckCallback(this, checkCallback, orderInfo, context));
    }

    /**
     * 启动登录
     *
     * @param context       上下文
     * @param loginCallback 登录callback
     */
    public synchronized void login(Context context, final LoginCallback loginCallback) {
        if (loginCallback == null) {
            throw new IllegalArgumentException("");
        }
        if (context == null) {
            throw new IllegalArgumentException("传入activity为空或已销毁");
        }

        // An offline device fails at once, while a duplicate call during a login is dropped
        // without any callback.
        if (!DeviceInfo.isNetworkAvailable(context)) {
            loginCallback.onLoginFailed("");
            return;
        }

        if (loggingIn) {
            SdkLog.logInfo("登录中，请勿重复调用");
            return;
        }

        this.loginCallback = loginCallback;
        SdkLog.logInfo("login begin");
        init(context, false, new LoginInitCallback(this, context, loginCallback));
    }

    /**
     * 查询订单支付结果
     *
     * @param context       Activity实例
     * @param orderId       订单Id
     * @param queryCallback 查询结果
     */
    public synchronized void queryOrder(Context context, final String orderId, final QueryOrderCallback queryCallback) {
        SdkLog.logInfo("" + orderId);
        // Each call gets a new listener; retries come back through this method from
        // QueryOrderRetryTask.
        HttpClient.getInstance().postAsync(
                SdkConfig.getQueryOrderUrl(),
                new QueryOrderRequest(context, orderId).toJson(),
                new OrderQueryResponseListener(this, queryCallback, context, orderId));
    }

    /**
     * 初始化支付模块
     *
     * @param context      Activity实例
     * @param reinit       是否重新初始化
     * @param initCallback 初始化结果
     */
    public synchronized void init(Context context, boolean reinit, InitCallback initCallback) {
        this.reinit = reinit;
        // A repeat call skips every check and runs the new callback at once; the stored
        // initCallback is not replaced in that case.
        if (sdkInitialized) {
            SdkLog.logWarning("已初始化，无需重复初始化");
            if (initCallback != null) {
                initCallback.finish();
            }
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("");
        }
        // Throws before any field but reinit is written when the Alipay classes are absent.
        if (!hasAlipaySdk()) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            throw new PaySdkException("");
        }
        SdkLog.logInfo("init begin");

        this.appContext = context.getApplicationContext();
        appConfig = AppConfig.getAppConfig(context);

        if (TextUtils.isEmpty(appConfig.appId) || TextUtils.isEmpty(appConfig.channel)) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            throw new PaySdkException("AndroidManifest中appKey或渠道号为空");
        }

        this.initCallback = initCallback;

        sdkInitialized = true;
        // Must be loaded before the callback below, since LoginInitCallback reads loggedIn from
        // it.
        loginStore = LoginState.getLoginState(context);

        SdkLog.logInfo("");
        reportEvent(4, "");

        // The callback runs before SdkHost.init, so any work it starts synchronously happens
        // first.
        if (this.initCallback != null) {
            this.initCallback.finish();
        }

        SdkHost.init(this.appContext);
    }


    /**
     * 支付回调失败
     */
    public void onPayFailed(String msg) {
        // Each of these three needs payCallback and payParams set by startPay and clears them
        // afterwards, so only one may be called per payment.
        payCallback.failed(payParams.getProductName(), payOrderId, msg);
        resetPayState();
    }

    /**
     * 支付回调成功
     */ public void onPaySuccess() {
        payCallback.success(payParams.getProductName(), payOrderId, payParams.getUserExtend());
        resetPayState();
    }

    /**
     * 支付取消
     */
    public void onPayCancel() {
        payCallback.cancel(payParams.getProductName());
        resetPayState();
    }

    /**
     * 拉取订单
     *
     * @param paymentOptionJson 支付选择
     * @param orderCallback     订单回调（成功与失败）
     */
    public void fetchPayOrder(String paymentOptionJson, final PayDialog.OrderCallback orderCallback) {
        SdkLog.logInfo("fetch pay order info");
        // Builds the request from the current payParams, so it is meaningful only between startPay
        // and the reset; the result reaches orderCallback through PayOrderResponseListener.
        HttpClient.getInstance().postAsync(
                SdkConfig.getPayOrderUrl(),
                new PayRequest(this.appContext, payParams, paymentOptionJson).toJson(),
                new PayOrderResponseListener(this, orderCallback));

    }
}
