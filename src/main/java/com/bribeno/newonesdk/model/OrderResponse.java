/*
 * Parses an order reply into orderId and orderInfo from its data object, and returns null unless
 * code is 1.
 */
package com.bribeno.newonesdk.model;

import java.io.Serializable;

import com.bribeno.newonesdk.device.SdkLog;

import org.json.JSONObject;

public final class OrderResponse implements Serializable{
	public String orderInfo;
	public String orderId;

	public OrderResponse() {
	}

	public static OrderResponse parse(String response) {
		OrderResponse result = null;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			int code = json.optInt("code");
			String msg = json.optString("message");
			if(code != 1) {
				SdkLog.logWarning("response failed: " + msg);
				return result;
			}
			result = new OrderResponse();
			// If code is 1 but data is absent, data is null here; the catch then returns null.
			result.orderId = data.optString("orderId");
			result.orderInfo = data.optString("orderInfo");
		} catch (Exception e) {
			SdkLog.logException(e);
			return null;
		}
		return result;
	}
}
