/*
 * Computes lowercase hex MD5 digests of files and strings through one shared MessageDigest. Both
 * public methods are synchronized because the digest holds state between update and digest calls,
 * and digest() resets it for the next caller.
 */
package com.bribeno.newonesdk.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.bribeno.newonesdk.device.SdkLog;

/**
 * MD5 摘要计算工具.
 */
public final class Md5Util {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Shared by every caller, and stays null if MD5 is unavailable.
	 */
	protected static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			SdkLog.logException(e);
		}
	}


	/**
	 * 获取文件的MD5信息
	 * 
	 * @param file 指定的文件
	 * @return 指定文件的MD5信息
	 */
	public synchronized static String fileMd5(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024 * 16];
			int temp;
			// Reads 16 KB chunks until read reports end of file.
			while ((temp = in.read(buffer)) > 0) {
				digest.update(buffer, 0, temp);
			}
			byte[] md5Bytes = digest.digest();
			return toHex(md5Bytes, md5Bytes.length);

		} catch (Throwable ex) {
			// Clears any partial input so the next call starts from an empty digest; a failed read
			// returns "".
			digest.reset();
			SdkLog.logError("getFileMD5String: " + ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					SdkLog.logError("关闭流错误" + e);
				}
			}
		}
		return "";
	}


	/**
	 * 获取指定字符串的MD5信息
	 * 
	 * @param text 指定的字符串
	 * @return 指定字符串的MD5信息
	 */
	public static synchronized String md5(String text) {
		// Uses the platform default charset, so hashes depend on it; null text throws.
		byte[] bb = text.getBytes();
		digest.update(bb);
		byte[] bt = digest.digest();
		return toHex(bt, bt.length);
	}

	private static String toHex(byte bytes[], int len) {
		StringBuffer buffer = new StringBuffer(len * 2);

		for (int index = 0;; ++index) {
			if (index >= len) {
				break;
			}
			appendHexByte(bytes[index], buffer);
		}

		return buffer.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// Masking stops sign extension, so byte 0xAB gives 'a' then 'b', and 16 bytes become 32
		// characters.
		char c1 = hexDigits[(b & 0xF0) >> 4];
		char c2 = hexDigits[b & 0x0F];
		sb.append(c1);
		sb.append(c2);
	}
}
