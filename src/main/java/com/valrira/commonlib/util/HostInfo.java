/*
 * Reports the active network's ConnectivityManager type, or NO_NETWORK.
 */
package com.valrira.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HostInfo {

    public static final int NO_NETWORK = -1;

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络时为 NO_NETWORK
     */
    public static int getHostInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but isn't connected also gives NO_NETWORK.
            if (info != null && info.isConnected()) {
                return info.getType();
            }
        } catch (Throwable e) {
            // Any Throwable, such as a missing permission, is logged as a warning and then falls
            // through to NO_NETWORK.
            LogUtil.logWarn("getHostInfo: " + e);
        }
        return NO_NETWORK;
    }

}
