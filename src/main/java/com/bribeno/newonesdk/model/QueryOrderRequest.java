/*
 * Order-query request that adds its order id to the request JSON.
 */
package com.bribeno.newonesdk.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryOrderRequest extends BaseRequest {

	private final String orderId;

	public QueryOrderRequest(Context context, String orderId) {
		super(context);
		this.orderId = orderId;
	}

	@Override
	public final void fillExtra(JSONObject json) throws JSONException {
		// put with a null value removes the key, so a null orderId is left out.
		json.put("orderId", orderId);
	}
}
