/*
 * Receives JSON commands from the page through callAndroid and dispatches each action to a
 * handler. Some handlers answer directly, such as the clipboard, app info, cache clearing and the
 * loading mask; others forward to ChannelManager. Replies reach the page through a JsActions proxy
 * that turns each call into an action/params JSON object and evaluates CallJs('...') in the
 * WebView on the main thread. upgradePack downloads game.zip into files/web/<version>, unzips it
 * on the disk executor and records the new GameVersion. Handlers read the activity field that
 * callAndroid stores, so they depend on it having run first.
 */
package com.web.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.web.game.ChannelManager;
import com.web.game.GameActivity;
import com.web.game.GameApplication;
import com.web.game.util.FileDeleter;
import com.web.game.util.FileUtils;
import com.valrira.commonlib.SdkConstants;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.AndroidActions;
import com.valrira.commonlib.interfaces.JsActions;
import com.valrira.commonlib.notch.NotchManager;
import com.valrira.commonlib.notch.NotchScreen;
import com.valrira.commonlib.notch.util.ScreenUtil;
import com.valrira.commonlib.util.ClipboardUtil;
import com.valrira.commonlib.util.DeviceInfo;
import com.valrira.commonlib.util.JsonBeanUtil;
import com.valrira.commonlib.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsBridge 将以javascript调用过来的方法，
 * 转化为渠道层通用方法调用
 */
public class JsBridge implements AndroidActions {

    /**
     * Static, so one flag covers every bridge instance; pay sets it, and in this file only the
     * proxy clears it, when it relays onPaySuccess, onPayFailed or onPayCancel.
     */
    public static boolean paying;

    /**
     * The application context serves the device-info lookups, so getAppInfo needs the activity
     * only for screen and notch queries.
     */
    private final Context appContext;
    /**
     * Weak references keep the bridge from holding the activity and WebView alive; callAndroid,
     * runtimeStart and callJs check them for null.
     */
    private final WeakReference<Activity> activityRef;
    final WeakReference<WebView> webViewRef;
    private final ChannelManager channelManager;
    public JsActions jsActions;

    /**
     * Static, holding the order in progress so a repeated pay request can echo its jsParams back
     * through onPayDoing.
     */
    private static PayData payData;
    /**
     * A strong copy refreshed by every callAndroid call; the handlers use it instead of
     * activityRef.
     */
    Activity activity;

    /**
     * bindJsActions must run before setJsActions, otherwise ChannelManager would receive a null
     * JsActions.
     */
    public JsBridge(Activity activity, WebView webView) {
        this.appContext = activity.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        bindJsActions(activity);
        channelManager = ChannelManager.getInstance();
        channelManager.setJsActions(jsActions);
    }

    /**
     * Calls arrive on the WebView's JavaScript thread and are ignored once the activity is gone or
     * finishing. The expected input looks like {"action":"...","params":{...}}. Actions matching
     * no case do nothing. When params is absent, optJSONObject returns null, and actions that read
     * it throw; the catch below logs that.
     */
    @JavascriptInterface
    public void callAndroid(String json) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String action = jsonObject.optString("action");
            JSONObject params = jsonObject.optJSONObject("params");
            switch (action) {
                case ACTION_LOGIN:
                    login();
                    break;
                case ACTION_RUNTIME_START:
                    runtimeStart();
                    break;
                case ACTION_COPY_TO_CLIP:
                    copyToClip(params.optString("content"));
                    break;
                case ACTION_GET_APP_INFO:
                    getAppInfo();
                    break;
                case ACTION_REAL_NAME:
                    realName();
                    break;
                case ACTION_PAY:
                    // A params object that cannot be parsed is answered with onPayFailed and an
                    // empty JSON object, and pay is never entered.
                    PayData payData = JsonBeanUtil.jsonObjectToBean(params, PayData.class);
                    if (payData == null) {
                        LogUtil.logWarn("解析payData失败");
                        jsActions.onPayFailed(new JSONObject());
                        return;
                    }
                    // The raw params are kept so that later callbacks such as onPayDoing can
                    // return the page's own request.
                    payData.jsParams = params;
                    pay(payData);
                    break;
                case ACTION_REPORT_DATA:
                    GameData gameData = JsonBeanUtil.jsonObjectToBean(params, GameData.class);
                    // A report that cannot be parsed is only logged; the page gets no callback.
                    if (gameData == null) {
                        LogUtil.logWarn("解析gameData失败");
                        return;
                    }
                    reportData(gameData);
                    break;
                case ACTION_EXIT:
                    exit();
                    break;
                case ACTION_CLEAR_FILE_CACHE:
                    clearFileCache();
                    break;
                case ACTION_UPGRADE_PACK:
                    upgradePack(params.optString("version"), params.optString("url"));
                    break;
                case ACTION_HIDE_FIRST_LOADING:
                    hideFirstLoading();
                    break;
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * The last download percent sent, in the range 0–50. The unzip progress in upgradePack adds to
     * it.
     */
    int lastProgress = 0;

    //从js中调用
    @Override
    public void clearFileCache() {
        // Runs on the disk executor and deletes every entry under files/web except the one whose
        // name equals the current version's version string. For example, with version "1.0.3",
        // web/1.0.3 stays and web/1.0.2 is deleted.
        GameApplication.appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                GameApplication.GameVersion version = GameApplication.getGameVersion(activity);
                File parent = new File(activity.getFilesDir(), "web");
                File[] files = parent.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.getName().equals(version.version);
                    }
                });

                // listFiles returns null when the directory does not exist yet
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    FileDeleter.delete(file);
                }
            }
        });
    }

    @Override
    public void copyToClip(String content) {
        // The boolean result of ClipboardUtil decides which of the two callbacks the page
        // receives.
        if (ClipboardUtil.copyToClipboard(activity, content)) {
            jsActions.onCopySuccess();
        } else {
            jsActions.onCopyFailed();
        }
    }

    @Override
    public void exit() {
        channelManager.exit(activity, jsActions);
    }

    @Override
    public void getAppInfo() {
        // The object is sent only from the notch callback. If anything throws before checkNotch is
        // reached, the catch below logs it and the page never gets onAppInfoResult.
        final JSONObject object = new JSONObject();
        try {
            object.put("sdkVersionName", "1.5.2");
            object.put("model", android.os.Build.MODEL);
            object.put("platform", "android");
            object.put("manufacture", android.os.Build.MANUFACTURER);
            object.put("sdkVersionCode", String.valueOf(SdkConstants.VERSION));
            object.put("androidVersionName", Build.VERSION.RELEASE);
            object.put("androidVersionCode", String.valueOf(Build.VERSION.SDK_INT));
            object.put("imei", DeviceInfo.getDeviceId(appContext));
            object.put("appVersionCode", String.valueOf(DeviceInfo.getAppVersionCode(appContext)));
            object.put("appVersionName", DeviceInfo.getAppVersionName(appContext));
            object.put("appName", DeviceInfo.getAppName(appContext));
            object.put("packageName", appContext.getPackageName());
            object.put("mac", DeviceInfo.getMacAddress(appContext));
            object.put("androidId", DeviceInfo.getAndroidId(appContext));
            object.put("gameId", DeviceInfo.getGameId(appContext));
            object.put("platId", DeviceInfo.getPlatId(appContext));
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            object.put("screenWidth", dm.widthPixels);
            object.put("screenHeight", dm.heightPixels);
            object.put("screenIsPortrait", ScreenUtil.isPortrait(activity));
            object.put("uuid", DeviceInfo.getUuid(appContext));
            object.put("openTimes", DeviceInfo.incrementOpenTimes(appContext));  //打开游戏次数
            object.put("networkType", DeviceInfo.getHostInfo(appContext));  //网络类型
            // Notch fields are added inside the callback. Their errors are swallowed and the
            // result is sent anyway with whatever fields were filled. Each rect goes in as
            // Rect.toShortString, for example "[0,0][1080,80]".
            NotchManager.getInstance().checkNotch(activity, new NotchScreen.NotchCallback() {
                @Override
                public void onResult(NotchScreen.NotchInfo info) {
                    try {
                        object.put("hasNotch", info.hasNotch);
                        object.put("displayFrame", ScreenUtil.getDisplayFrame(activity).toShortString());
                        List<Rect> rects = info.notchRects;
                        if (rects != null && rects.size() > 0) {
                            JSONArray array = new JSONArray();
                            for (Rect rect : rects) {
                                array.put(rect.toShortString());
                            }
                            object.put("notchRects", array);
                        }
                    } catch (Exception e) {

                    }
                    jsActions.onAppInfoResult(object);
                }
            });
        } catch (Exception e) {
            LogUtil.logWarnWithThrowable("getAppInfo", e);
        }
    }

    @Override
    public void hideFirstLoading() {
        // View changes must run on the UI thread; the cast requires the activity to be a
        // GameActivity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity gameActivity = (GameActivity) activity;
                gameActivity.maskView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void login() {
        channelManager.login(activity, jsActions);
    }

    @Override
    public void pay(PayData payData) {
        // While a payment is in progress, a new request is not forwarded and the page gets
        // onPayDoing with the pending order's params.
        if (paying) {
            LogUtil.logInfo("正在支付中，请稍后支付");
            jsActions.onPayDoing(this.payData.jsParams);
            return;
        }
        // The flag is raised before dispatch so that a second request arriving during the channel
        // call is already rejected.
        paying = true;
        this.payData = payData;
        channelManager.pay(activity, payData, jsActions);
    }

    @Override
    public void realName() {
        channelManager.realName(activity, jsActions);
    }

    @Override
    public void reportData(GameData gameData) {
        channelManager.report(activity, gameData);
    }

    @Override
    public void runtimeStart() {
        // The WebView must be driven from the main thread; the page loads the url of the currently
        // stored game version.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                if (webView != null) {
                    GameApplication.GameVersion version = GameApplication.getGameVersion(activity);
                    webView.loadUrl(version.url);
                }
            }
        });
    }

    @Override
    public void upgradePack(String version, String url) {
        // Each version unpacks into its own folder under files/web. isInsideDir rejects version
        // text such as "../x" that would resolve outside that folder.
        final File webDir = new File(activity.getFilesDir(), "web");
        final File file = new File(webDir, version);
        if (!isInsideDir(webDir, file)) {
            LogUtil.logWarn("upgradePack: invalid version " + version);
            jsActions.onUpgradeError("upgradePack: invalid version");
            return;
        }
        OnPauseListener onPauseListener = new OnPauseListener() {
            @Override
            public void onPause() {
            }
        };
        // Download fills the first half of the bar. For example, 3 MB of 12 MB gives 0.25 × 50 =
        // 12.5, truncated to 12. Only changed values are sent, so at most 51 distinct download
        // reports reach the page.
        OnProgressListener onProgressListener = new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // 服务器未给出文件大小时不报进度
                if (progress.totalBytes <= 0) {
                    return;
                }
                // 下载占总进度的前一半，解压占后一半
                int percent = (int) ((double) progress.currentBytes / progress.totalBytes * 50.0);
                if (percent != lastProgress) {
                    LogUtil.logDebug("download onProgress: " + percent);
                    jsActions.onUpgradeProgress(JsActions.Params.makeUpgradeProgress(percent));
                    lastProgress = percent;
                }
            }
        };
        // The archive is always saved as game.zip inside the version folder, which is also where
        // it is unzipped.
        DownloadRequest task = PRDownloader.download(url, file.getAbsolutePath(), "game.zip")
                .build();
        task.setOnPauseListener(onPauseListener);
        task.setOnProgressListener(onProgressListener);
        //下载回调
        task.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Unzipping happens on the disk executor rather than the downloader's
                        // callback thread.
                        GameApplication.appExecutors.diskIO()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            FileUtils.unzip(file, new File(file, "game.zip"), new FileUtils.ProgressListener() {
                                                @Override
                                                public void onProgress(int progress) {
                                                    LogUtil.logDebug("unzip onProgress:" + progress);
                                                    // The unzip value is halved and added to the
                                                    // download percent. For example, lastProgress 50 and
                                                    // unzip progress 40 gives 70.
                                                    int totalProgress = lastProgress + progress / 2;
                                                    jsActions.onUpgradeProgress(JsActions.Params.makeUpgradeProgress(totalProgress));
                                                }
                                            });
                                            String filePath = file.getPath();
                                            LogUtil.logInfo("onDownloadComplete，gameDirPath = " + filePath);
                                            // The new version, pointing at index.html in the
                                            // extracted folder, is stored only after unzip
                                            // succeeds. If unzip fails, the previous version stays
                                            // current for runtimeStart and clearFileCache.
                                            GameApplication.GameVersion gameVersion = new GameApplication.GameVersion(filePath + "/index.html", version);
                                            GameApplication.putGameVersion(activity, gameVersion);

                                            jsActions.onUpgradeComplete();
                                        } catch (Exception e) {
                                            LogUtil.logWarnWithThrowable("onDownloadComplete", e);
                                            jsActions.onUpgradeError("onDownloadComplete: " + e);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Error error) {
                        LogUtil.logWarn("下载失败");
                        // The page receives the downloader's server-error and connection-error
                        // flags, not a message.
                        jsActions.onUpgradeError("下载失败: isServerError = " + error.isServerError() +
                                "; isConnectionError = " + error.isConnectionError());
                    }
                }
        );
    }

    /**
     * Canonical paths resolve "." , ".." and symbolic links before comparison. The appended
     * separator stops a sibling such as web2 matching web, and it also rejects the base folder
     * itself, for example version "." or "". An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void bindJsActions(Activity activity) {
        if (jsActions == null) {
            // Every JsActions call becomes {"action": method name, "params": first argument};
            // arguments after the first are dropped. The proxy returns null for every method.
            jsActions = (JsActions) Proxy.newProxyInstance(JsBridge.class.getClassLoader(),
                    new Class[]{JsActions.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            JSONObject object = new JSONObject();
                            if (args != null && args.length > 0) {
                                object.put("params", args[0]);
                            }
                            String action = method.getName();
                            object.put("action", action);
                            callJs(object);

                            // Side effects follow the queued JS call: onExitConfirm finishes the
                            // activity, and the three pay result actions clear the static paying
                            // flag.
                            if (action.equals("onExitConfirm")) {
                                activity.finish();
                            } else if (action.equals("onPaySuccess")
                                    || action.equals("onPayFailed")
                                    || action.equals("onPayCancel")) {
                                paying = false;
                            }
                            LogUtil.logDebug("jsActions json = " + object);
                            return null;
                        }
                    });
        }
    }

    private void callJs(JSONObject object) {
        // The WebView is touched only on the main thread, and a WebView already collected means
        // the message is dropped.
        GameApplication.appExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                if (webView != null) {
                    // escape the JSON text so it stays inside the single-quoted JS string
                    String json = object.toString()
                            .replace("\\", "\\\\")
                            .replace("'", "\\'")
                            .replace("\u2028", "\\u2028")
                            .replace("\u2029", "\\u2029");
                    // For example, {"a":"it's"} becomes javascript:CallJs('{"a":"it\'s"}').
                    String url = "javascript:CallJs('" + json + "')";
                    // Below API 19 the javascript: URL goes through loadUrl; otherwise
                    // evaluateJavascript is used, and its result is only logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl(url);
                    } else {
                        webView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                LogUtil.logInfo("onReceiveValue : " + s);
                            }
                        });
                    }
                }
            }
        });
    }
}
