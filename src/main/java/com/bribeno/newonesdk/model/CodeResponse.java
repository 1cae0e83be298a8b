/*
 * Parses a {code, message} reply and returns an object only when code is 1, otherwise null.
 */
package com.bribeno.newonesdk.model;

import com.bribeno.newonesdk.device.SdkLog;

import org.json.JSONObject;

public final class CodeResponse {
	public int code;
	public String message;
	
	public static CodeResponse parse(String response) {
		CodeResponse result = null;
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code");
			String msg = json.optString("message");
			// A missing code reads as 0 and also fails; invalid JSON reaches the catch and returns
			// null.
			if(code != 1) {
				SdkLog.logWarning("response failed: " + msg);
				return null;
			}
			result = new CodeResponse();
			result.code = code;
			result.message = msg;
		} catch (Exception e) {
			SdkLog.logException(e);
			return null;
		}
		return result;
	}
}
