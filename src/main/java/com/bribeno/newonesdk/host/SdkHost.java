package com.bribeno.newonesdk.host;

import android.content.Context;

import com.bribeno.newonesdk.pay.PayManager;
import com.valrira.commonlib.util.DeviceInfo;

/**
 * SDK 服务器地址，取自 AndroidManifest 的 meta-data zx_sdk_host
 */
public final class SdkHost {
	private static String host;

	public static void init(Context context) {
		host = DeviceInfo.getMetaString(context, "zx_sdk_host");
	}

	/**
	 * 首次使用早于 init 时，从 PayManager 的 appContext 读取
	 */
	public static String get() {
		if (host == null) {
			init(PayManager.getInstance().appContext);
		}
		return host;
	}
}
