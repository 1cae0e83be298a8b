/*
 * Parses a result reply. When the outer code is 1 it takes resultCode and resultMsg from the
 * nested data object; otherwise it returns null.
 */
package com.bribeno.newonesdk.model;

import com.bribeno.newonesdk.device.SdkLog;

import org.json.JSONObject;

public final class ResultResponse {
	public int resultCode;
	public String resultMsg;
	
	public ResultResponse() {
	}
	
	public static ResultResponse parse(String response) {
		ResultResponse result = null;
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code");
			String msg = json.optString("message");
			JSONObject data = json.optJSONObject("data");
			if (code != 1) {
				SdkLog.logWarning("response failed: " + msg);
				return null;
			}
			result = new ResultResponse();
			// A missing resultCode reads as 0. A missing data object throws here, and the catch
			// returns null.
			result.resultCode = data.optInt("resultCode");
			result.resultMsg = data.optString("resultMsg");
		} catch (Exception e) {
			SdkLog.logException(e);
			return null;
		}
		return result;
	}
}
