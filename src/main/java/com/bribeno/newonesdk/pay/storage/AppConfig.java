/*
 * Reads the game's app id, channel and online-game flag from the app's manifest metadata once and
 * caches them in a lazily built singleton, so later calls return the same values without reading
 * metadata again. The instance is filled in a local variable before being published to the
 * volatile field, so a thread passing the unsynchronized null check never sees half-set fields.
 */
package com.bribeno.newonesdk.pay.storage;

import android.content.Context;
import android.text.TextUtils;

import com.valrira.commonlib.util.DeviceInfo;
import com.bribeno.newonesdk.device.SdkLog;

/**
 * app 配置
 * <p>
 * zx_app_id channel netgame
 */
public class AppConfig {
    private volatile static AppConfig instance;

    /**
     * 游戏ID
     */
    public String appId;
    /**
     * 渠道
     */
    public String channel;
    /**
     * 联网游戏
     */
    public boolean netgame;


    private AppConfig() {
    }

    /**
     * Only the first caller's context is read; later calls ignore their context argument and
     * return the cached values.
     */
    public static AppConfig getAppConfig(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    AppConfig config = new AppConfig();
                    config.appId = readString(context, "zx_app_id");
                    config.channel = readString(context, "zx_app_channel");
                    config.netgame = readBoolean(context, "zx_netgame");
                    instance = config;
                }
            }
        }
        return instance;
    }


    private static String readString(Context context, String key) {
        String readValue = null;
        try {
            readValue = DeviceInfo.getMetaData(context).getString(key);
            // When the key holds no non-empty string, the value is read as an int instead: a
            // number 1234 becomes "1234", and a result of 0 is mapped to "default".
            if (TextUtils.isEmpty(readValue)) {
                readValue = "" + DeviceInfo.getMetaData(context).getInt(key);
                if ("0".equals(readValue)) {
                    readValue = "default";
                }
            }
        } catch (Exception e) {
            // On an exception the value read so far is returned, which can be null.
            SdkLog.logException(e);
        }
        return readValue;
    }

    private static boolean readBoolean(Context context, String key) {
        boolean value = false;
        try {
            // Any failure leaves the flag false.
            value = DeviceInfo.getMetaData(context).getBoolean(key);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        return value;
    }
}
