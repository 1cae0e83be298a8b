/*
 * Base64 helper whose output ApiUrls.decrypt reads back with the same NO_WRAP flag.
 */
package com.bribeno.newonesdk.crypto;

import android.util.Base64;

public final class BytesEncoder {
	/**
	 * Base64，不换行
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
