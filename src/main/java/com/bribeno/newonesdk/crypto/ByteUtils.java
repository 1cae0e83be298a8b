/*
 * Converts an int to four big-endian bytes.
 */
package com.bribeno.newonesdk.crypto;

public final class ByteUtils {
	/**
	 * 将 int 按大端序转为 4 字节
	 */
	public static byte[] intToBytes(int a){
		byte[] byteNum = new byte[4];
		for (byte ix = 3; ix >= 0; --ix)
		{ 
			int offset = (3 - ix) * 8;

			// The byte cast keeps the low eight bits, so 0x01020304 gives {1,2,3,4}.
			byteNum[ix] = (byte)((a >> offset) % 256);
		}

		return byteNum;
	}
}
