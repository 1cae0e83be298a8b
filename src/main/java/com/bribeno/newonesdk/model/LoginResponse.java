/*
 * Parses a login reply into code and message, plus token, uid and the expired flag from its data
 * object.
 */
package com.bribeno.newonesdk.model;

import com.bribeno.newonesdk.device.SdkLog;

import org.json.JSONObject;

public final class LoginResponse {
	public int code;
	public String message;
	public String token;
	public String uid;
	public boolean expired;
	
	public LoginResponse() {
	}

	public static LoginResponse parse(String response) {
		LoginResponse result = null;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			int code = json.optInt("code");
			String msg = json.optString("message");
			// The object is returned whatever the code, so callers must check code themselves;
			// only invalid JSON gives null.
			result = new LoginResponse();
			result.code = code;
			result.message = msg;
			// Without data, token and uid stay null and expired stays false.
			if(null != data) {
				result.token = data.optString("token");
				result.uid = data.optString("uid");
				result.expired = data.optBoolean("expired");				
			}
		} catch (Exception e) {
			SdkLog.logException(e);
		}
		return result;
	}
}
