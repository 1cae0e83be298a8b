/*
 * Encrypts text as UTF-8 bytes with AesCipher and the class key, then encodes the result as Base64
 * without line breaks. Decrypt runs those steps in reverse, and both methods throw on any failure.
 */
package com.bribeno.newonesdk.crypto;

import android.util.Base64;

/**
 * 接口数据加解密：AES 后以 Base64 文本传输
 */
public final class ApiUrls {
	private static final String AES_KEY = "YOUR_AES_KEY_16B";

	public static String encrypt(String text) throws Exception {
		return BytesEncoder.encode(AesCipher.encrypt(text.getBytes("utf-8"), AES_KEY));
	}

	public static String decrypt(String text) throws Exception {
		return new String(AesCipher.decrypt(Base64.decode(text, Base64.NO_WRAP), AES_KEY), "utf-8");
	}
}
