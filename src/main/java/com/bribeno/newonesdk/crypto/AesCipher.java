/*
 * Encrypts and decrypts byte arrays with AES/ECB/PKCS5Padding, using the UTF-8 bytes of a string
 * as the raw key. Both methods log any failure and return null rather than throwing.
 */
package com.bribeno.newonesdk.crypto;

import com.bribeno.newonesdk.device.SdkLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	public static byte[] decrypt(byte[] eByte, String key) {
		byte[] bytes = null;
		try {
			// The key's UTF-8 byte length must be a valid AES key size (16, 24 or 32), or the
			// cipher setup throws and null is returned.
			byte[] keyBytes = key.getBytes("utf-8");
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES"); 
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			bytes = cipher.doFinal(eByte);
		} catch (Exception e) {
			SdkLog.logException(e);
		}
		return bytes;
	}

	public static byte[] encrypt(byte[] eByte, String key) {
		byte[] bytes = null;
		try {
			byte[] keyBytes = key.getBytes("utf-8");
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			bytes = cipher.doFinal(eByte);
		} catch (Exception e) {
			SdkLog.logException(e);
		}
		return bytes;
	}
}
