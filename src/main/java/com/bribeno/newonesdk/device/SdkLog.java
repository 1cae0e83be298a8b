/*
 * Thin wrappers over android.util.Log. Every line goes under the tag newonesdk, or newonesdk_<tag>
 * when a tag is given, so tag pay logs as newonesdk_pay.
 */
package com.bribeno.newonesdk.device;

import android.util.Log;

/**
 * SDK 日志
 */
public final class SdkLog {
	private static final String TAG = "newonesdk";

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logDebugWithTag(String tag, String msg) {
		Log.d(TAG + "_" + tag, msg);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logInfoWithTag(String tag, String msg) {
		Log.i(TAG + "_" + tag, msg);
	}

	public static void logWarning(String msg) {
		Log.w(TAG, msg);
	}

	public static void logWarningWithThrowable(String msg, Throwable th) {
		Log.w(TAG, msg, th);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}

	public static void logErrorWithTag(String tag, String msg) {
		Log.e(TAG + "_" + tag, msg);
	}

	public static void logErrorWithThrowable(String msg, Throwable th) {
		Log.e(TAG, msg, th);
	}

	public static void logException(Throwable th) {
		// The throwable's toString is the message, so its class name and text come before the
		// stack trace.
		Log.e(TAG, String.valueOf(th), th);
	}
}
