/*
 * Static lookups of app, device and manifest information for a Context. Most getters wrap the
 * platform call in a catch-all and fall back to "", 0 or null after logging through LogUtil. The
 * channel, game and platform ids come from the application's meta-data through getMetaData. Two
 * values persist in SpUtils preferences: a per-install UUID and an open counter, and the counter
 * is also cached in static fields for the life of the process.
 */
package com.valrira.commonlib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class DeviceInfo {

    /**
     * Together these make incrementOpenTimes count once per process: once timesLoaded is set,
     * openTimes is returned without touching storage.
     */
    private static boolean timesLoaded;
    private static int openTimes;

    public static String getAndroidId(Context context) {
        return getSecureValue(context, Settings.Secure.ANDROID_ID);
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
            LogUtil.logWarn("getAppName: " + e);
        }
        return "";
    }

    private static String getSecureValue(Context context, String key) {
        try {
            // A null from the platform is returned unchanged; only an exception gives "".
            return Settings.Secure.getString(context.getContentResolver(), key);
        } catch (Throwable e) {
            LogUtil.logWarn("getSecureValue" + e);
        }
        return "";
    }

    /**
     * 获取应用版本
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtil.logWarn("getAppVersionCode" + e);
        }
        return "";
    }

    // 获取渠道号
    public static String getChannel(Context context) {
        return getMetaString(context, "CHANNEL");
    }

    public static int getGameId(Context context) {
        return getMetaInt(context, "GAME_ID");
    }


    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike most getters here, a failure yields null rather than "", and getImsi does the
            // same.
            deviceId = tm.getDeviceId();
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return deviceId;
    }

    /**
     * Get mac address
     */
    public static String getMacAddress(Context context) {
        String macSerial = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            // With no connection info the method returns "" at once; otherwise whatever
            // getMacAddress returns is passed through unchanged.
            if (wifiInfo == null) {
                return "";
            }
            macSerial = wifiInfo.getMacAddress();
        } catch (Throwable e) {
            LogUtil.logWarn("getLocalMacAddress: " + e.toString());
        }
        return macSerial;
    }


    public static int getHostInfo(Context context) {
        return HostInfo.getHostInfo(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any HostInfo result other than NO_NETWORK counts as available.
        return HostInfo.getHostInfo(context) != HostInfo.NO_NETWORK;
    }

    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Throwable e) {
            LogUtil.logThrowable(e);
        }
        return imsi;
    }

    /**
     * AndroidManifest.xml 中 application 的全部 <meta-data />
     */
    public static Bundle getMetaData(Context ctx) throws PackageManager.NameNotFoundException {
        // metaData is null when the application declares no meta-data. getMetaInt and
        // getMetaString then hit a NullPointerException inside their catch-alls and return their
        // defaults.
        return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    /**
     * 统计游戏打开次数
     */
    public static synchronized int incrementOpenTimes(Context context) {
        // The first call in a process reads the stored count, adds one and writes it back, and
        // later calls return that same number. For example, if 4 is stored, the first call saves
        // and returns 5 and every later call returns 5. synchronized stops two first calls from
        // both incrementing.
        if (timesLoaded) {
            return openTimes;
        }
        timesLoaded = true;
        openTimes = SpUtils.getInt(context, "openTimes");
        SpUtils.putInt(context, "openTimes", ++openTimes);
        return openTimes;
    }

    /**
     * 检测当前进程是否为非主进程
     */
    public static boolean isRemoteProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            String process = null;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                // Scans the running processes for the one whose pid matches this process. If none
                // matches, process stays null and the check below reports a remote process.
                Iterator<ActivityManager.RunningAppProcessInfo> it = list.iterator();

                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appInfo = it.next();
                    if (appInfo.pid == pid) {
                        process = appInfo.processName;
                    }
                }
            }

            // Only a process named exactly after the package counts as main; any other name, such
            // as pkg:remote, is treated as remote.
            return !context.getApplicationInfo().packageName.equals(process);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("isRemoteProcess", e);
        }
        // On an exception the result is false, so the process is treated as the main one.
        return false;
    }

    /**
     * 读取 AndroidManifest.xml 中 <meta-data /> 中定义的 int 值
     */
    public static int getMetaInt(Context ctx, String key) {
        int value = 0;
        try {
            // Bundle.getInt returns 0 for a missing key or a non-int value, so a missing entry
            // looks the same as an explicit 0.
            value = getMetaData(ctx).getInt(key);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("getMetadata", e);
        }
        return value;
    }

    /**
     * 获取应用编译版本
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            LogUtil.logWarn("getAppVersionCode" + e);
        }
        return 0;
    }

    /**
     * 读取 AndroidManifest.xml 中 <meta-data /> 中定义的字符串值
     */
    public static String getMetaString(Context ctx, String key) {
        String value = "";
        try {
            // A missing or non-string key gives null from Bundle.getString. The "" default is kept
            // only when getMetaData throws.
            value = getMetaData(ctx).getString(key);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("getMetadata", e);
        }
        return value;
    }

    public static int getPlatId(Context context) {
        return getMetaInt(context, "PLAT_ID");
    }

    /**
     * 获取或生成UUID
     */
    public static String getUuid(Context context) {
        String uuid = SpUtils.getString(context, "uuid");
        // An empty stored value, which is the SpUtils default for a missing key, triggers a new
        // 32-character hex UUID without dashes. It is saved, so later calls return the same value
        // until the app's data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.putString(context, "uuid", uuid);
        }
        return uuid;
    }

}
