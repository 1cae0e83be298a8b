/*
 * Wraps ApiUrls.encrypt so callers never handle its checked exception.
 */
package com.bribeno.newonesdk.net.crypto;

import com.bribeno.newonesdk.crypto.ApiUrls;
import com.bribeno.newonesdk.device.SdkLog;

public final class RequestEncoder {
	/**
	 * 与 ApiUrls.encrypt 相同；加密失败时返回原文
	 */
	public static String encode(String text) {
		try {
			return ApiUrls.encrypt(text);
		} catch (Exception e) {
			// The failure is logged through SdkLog before falling back.
			SdkLog.logException(e);
			return text;
		}
	}
}
