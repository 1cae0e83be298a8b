/*
 * Acts as the single entry point between the game page, its activity and the channel SDK. init
 * runs once per main process and starts the channel, the PRDownloader, the X5 web environment and
 * Umeng analytics. login, exit, pay, realName and report each post a runnable to the main-thread
 * executor. Activity lifecycle callbacks go by reflection to the ChannelImpl instance, but only
 * when it implements ActivityLifecycleInterface. onResume, onPause and onDestroy also notify the
 * JsActions that the bridge registers through setJsActions.
 */
package com.web.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import channel.impl.ChannelImpl;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.valrira.commonlib.AppConfig;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ActivityLifecycleInterface;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.util.DeviceInfo;
import com.valrira.commonlib.util.LogUtil;

public class ChannelManager implements ChannelSdk {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    private static ChannelManager instance = new ChannelManager();

    /**
     * Null until a JsBridge calls setJsActions, which is why each lifecycle method checks it
     * before use.
     */
    JsActions jsActions;
    /**
     * Fetched once, when the singleton is built; initChannel uses it, while invokeLifecycle
     * fetches the instance again by reflection.
     */
    final ChannelSdk channelSdk = ChannelImpl.getInstance();
    /**
     * Set before any subsystem starts, so a second init returns early even if the channel init
     * inside the first one failed.
     */
    private boolean initialized;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Any Throwable from the channel, including linkage errors, is logged and reported to the
     * callback as result 2. Downloader, X5 and analytics setup in init still run afterwards.
     */
    private void initChannel(Application application, InitCallback callback) {
        Log.i("pay", "调用渠道初始化");
        try {
            channelSdk.init(application, callback);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("initChannelSdk", e);
            callback.result(2);
            Log.e("pay", "调用渠道初始化失败", e);
        }
    }

    //region 直接下发
    @Override
    public void init(Application application, InitCallback initCallback) {
        if (application == null) {
            throw new IllegalArgumentException("application不可以为空");
        }

        if (initCallback == null) {
            throw new IllegalArgumentException("初始化回调不可以为空");
        }

        // Secondary processes leave initialized false and never call the callback, so only the
        // main process sets up the SDKs.
        if (DeviceInfo.isRemoteProcess(application)) {
            Log.i("pay", "非主进程，无需初始化");
            return;
        }

        if (initialized) {
            LogUtil.logInfo("应用已初始化，无需再次初始化");
            return;
        }
        initialized = true;

        //初始化渠道
        initChannel(application, initCallback);

        //初始化下载相关
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        // With the database enabled, PRDownloader keeps download state across runs; both timeouts
        // are 30000 ms, that is 30 s.
        builder.setDatabaseEnabled(true);
        builder.setConnectTimeout(30000);
        builder.setReadTimeout(30000);
        PRDownloader.initialize(application, builder.build());

        //初始化X5
        QbSdk.initX5Environment(application, new TencentInitCallback(this));


        //初始化默认数据上报
        UMConfigure.setEncryptEnabled(true);
        AppConfig appConfig = AppConfig.get(application);
        String appKey = appConfig.umengAppKey;

        // channelId is a String, so String.valueOf passes the object overload, and a null id
        // reaches Umeng as the text "null".
        String channelId = DeviceInfo.getChannel(application);
        UMConfigure.init(application, appKey, String.valueOf(channelId),
                UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    @Override
    public void login(Activity activity, JsActions jsActions) {
        // Posting to the main thread lets a caller on any thread, such as the WebView's
        // JavascriptInterface thread, start the channel's UI safely.
        GameApplication.appExecutors.mainThread().execute(new LoginRunnable(this, activity));
    }

    @Override
    public void exit(Activity activity, JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new ExitRunnable(this, activity));
    }

    @Override
    public void pay(Activity activity, PayData payData, JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new PayRunnable(this, activity, payData));
    }

    @Override
    public void realName(Activity activity, JsActions jsActions) {
        GameApplication.appExecutors.mainThread().execute(new RealNameRunnable(this, activity));
    }

    @Override
    public void report(Context context, GameData gameData) {
        GameApplication.appExecutors.mainThread().execute(new ReportRunnable(this, context, gameData));
    }
    //endregion


    //region 调用生命周期

    private void invokeLifecycle(String lifecycleMethod, Class[] parameterTypes, Object[] args) {
        // Any failure is caught and logged as a warning, so a channel problem never propagates
        // into the activity callback. This covers a missing method, a wrong signature or an
        // exception thrown inside the channel.
        try {
            Object channel = ChannelImpl.class.getMethod("getInstance").invoke(null);
            if (channel instanceof ActivityLifecycleInterface) {
                ChannelImpl.class.getMethod(lifecycleMethod, parameterTypes).invoke(channel, args);
            } else {
                LogUtil.logDebug("this channel not implement lifecycle interface");
            }
            // Only calls that have parameters are logged, naming the simple class of the first
            // parameter type.
            if (parameterTypes.length > 0) {
                Log.d("pay", "lifecycleMethod: " + lifecycleMethod
                        + "\nclassName: " + parameterTypes[0].getSimpleName());
            }
        } catch (Throwable e) {
            LogUtil.logWarnMessage("invoke lifecycle method warn, " + e);
        }
    }

    public void onCreate(Activity activity) {
        LogUtil.logDebug("game activity onCreate: " + activity);
        invokeLifecycle("onCreate", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onRestart(Activity activity) {
        LogUtil.logDebug("game activity onRestart: " + activity);
        invokeLifecycle("onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Analytics are told first, then the page, then the channel; onPause below keeps the same
     * order.
     */
    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
        if (jsActions != null) {
            jsActions.onResume();
        }
        LogUtil.logDebug("game activity onResume: " + activity);
        invokeLifecycle("onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStart(Activity activity) {
        LogUtil.logDebug("game activity onStart: " + activity);
        invokeLifecycle("onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // int.class is used so that getMethod matches a primitive int signature. The boxed
        // requestCode and resultCode are unboxed by Method.invoke.
        invokeLifecycle("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class}, new Object[]{activity, requestCode, resultCode, data});
    }

    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
        if (jsActions != null) {
            jsActions.onPause();
        }
        LogUtil.logDebug("game activity onPause: " + activity);
        invokeLifecycle("onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        LogUtil.logDebug("game activity onStop: " + activity);
        invokeLifecycle("onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onDestroy(Activity activity) {
        if (jsActions != null) {
            jsActions.onDestroy();
        }
        LogUtil.logDebug("game activity onDestroy: " + activity);
        invokeLifecycle("onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.logDebug("game activity onNewIntent: " + activity);
        invokeLifecycle("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        invokeLifecycle("onConfigurationChanged", new Class[]{Activity.class, Configuration.class}, new Object[]{activity, newConfig});
    }

    public void onEvent(int what, String key, String value) {

    }

    //endregion

    public void setJsActions(JsActions jsActions) {
        // Called from each JsBridge constructor, so the most recently created bridge is the one
        // that receives lifecycle notifications.
        this.jsActions = jsActions;
    }
}
