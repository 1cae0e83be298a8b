/*
 * Sends log output through Android's Log under one fixed tag, with every method gated by
 * isEnabled. Because isEnabled returns false, none of them writes anything. logThrowable forwards
 * to logWarnWithThrowable, using the throwable's toString as the message.
 */
package com.valrira.commonlib.util;

import android.util.Log;

/**
 * @Description 日志统一管理类
 */
public class LogUtil {

    private static String TAG = "h5_game_pay";

    /**
     * 调试模式
     */
    private static boolean isEnabled() {
        // The single switch for all output; returning true turns on every method in this class.
        return false;
    }


    /**
     * D-调用
     */
    public static void logDebug(String msg) {
        if (isEnabled()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Behaves exactly like logWarnMessage.
     */
    public static void logWarn(String msg) {
        if (isEnabled()) {
            Log.w(TAG, msg);
        }
    }

    /**
     * I-调用
     */
    public static void logInfo(String msg) {
        if (isEnabled()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * W-调用
     */
    public static void logWarnMessage(String msg) {
        if (isEnabled()) {
            Log.w(TAG, msg);
        }
    }

    /**
     * W-调用异常日志
     */
    public static void logThrowable(Throwable th) {
        if (isEnabled()) {
            logWarnWithThrowable(th.toString(), th);
        }
    }

    /**
     * W-调用异常日志
     */
    public static void logWarnWithThrowable(String msg, Throwable th) {
        if (isEnabled()) {
            Log.w(TAG, msg, th);
        }
    }

}
