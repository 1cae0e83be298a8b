/*
 * Builds each server endpoint by appending a fixed path to SdkHost.get() at call time. No URL is
 * cached, so every call uses the current host.
 */
package com.bribeno.newonesdk;

import com.bribeno.newonesdk.host.SdkHost;

/**
 * SDK 服务器接口地址
 */
public final class SdkConfig {
	public static String getVerifyCodeUrl() {
		return SdkHost.get() + "/sdk/code";
	}

	public static String getLoginUrl() {
		return SdkHost.get() + "/sdk/login";
	}

	public static String getVerifyUrl() {
		return SdkHost.get() + "/sdk/verify";
	}

	public static String getPayOrderUrl() {
		return SdkHost.get() + "/sdk/order";
	}

	public static String getQueryOrderUrl() {
		return SdkHost.get() + "/sdk/query";
	}

	public static String getLogUrl() {
		return SdkHost.get() + "/sdk/log";
	}
}
