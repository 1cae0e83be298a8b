/*
 * Hashes a string's chars as hash*31 + c, as String.hashCode does. Null or empty input gives 0,
 * and "ab" gives 3105.
 */
package com.bribeno.newonesdk.crypto;

public final class StringHash {
	public static int stringHash(String srcString) {
		char[] buf;
		int hash = 0;

		if (srcString != null && srcString.length() > 0) {
			buf = srcString.toCharArray();
			for (char c : buf) {
				hash = 31 * hash + c;
			}
		}

		return hash;
	}
}
