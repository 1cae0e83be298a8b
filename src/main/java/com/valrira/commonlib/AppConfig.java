/*
 * Builds a new AppConfig on each call, filling umengAppKey from the UMENG_APPKEY manifest
 * meta-data through DeviceInfo.
 */
package com.valrira.commonlib;

import android.content.Context;

import com.valrira.commonlib.util.DeviceInfo;

/**
 * AndroidManifest.xml 中的渠道层配置
 */
public class AppConfig {

    public String umengAppKey;

    public static AppConfig get(Context context) {
        AppConfig config = new AppConfig();
        config.umengAppKey = DeviceInfo.getMetaString(context, "UMENG_APPKEY");
        return config;
    }

}
