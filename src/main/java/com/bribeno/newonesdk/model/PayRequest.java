/*
 * Payment request body. The constructor copies product, amount, order and callback details plus
 * optional player info from PayParams on top of the common fields. fillExtra writes them, putting
 * the player info in a nested gameInfo object.
 */
package com.bribeno.newonesdk.model;

import android.content.Context;

import com.bribeno.newonesdk.pay.PayParams;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayRequest extends BaseRequest{
	
	public int amount;
	public String orderId;
	public String callbackUrl;
	public String productName;
	public String productDesc;
	public String userExtend;
	public String payType;		
	public PayParams.GameInfo gameInfo;
	
	/**
	 * payType comes from the caller, not from PayParams. The other values are read once, so later
	 * changes to payParams are not sent.
	 */
	public PayRequest(Context context, PayParams payParams, String payType) {
		super(context);
    	this.productName = payParams.getProductName();
    	this.amount = payParams.getAmount();
    	this.productDesc = payParams.getProductDesc();
    	this.userExtend = payParams.getUserExtend();
    	this.payType = payType;
    	this.gameInfo = payParams.getGameInfo();
    	this.orderId = payParams.getOrderId();
    	this.callbackUrl = payParams.getCallbackUrl();
	}

	@Override
	public final void fillExtra(JSONObject json) throws JSONException {
		// amount is an int, so it is written as a JSON number.
		json.put("amount", amount);
		json.put("orderId", orderId);
		json.put("callbackUrl", callbackUrl);
		json.put("productName", this.productName);
		json.put("productDesc", this.productDesc);
		json.put("userExtend", this.userExtend);
		json.put("payType", this.payType);
		
		// Without game info, the gameInfo key is left out entirely rather than sent as an empty
		// object.
		if(null != gameInfo) {
			JSONObject gameJson = new JSONObject();
			gameJson.put("gameUserBalance", this.gameInfo.getGameUserBalance());
			gameJson.put("gameUserId", this.gameInfo.getGameUserId());
			gameJson.put("gameUserLevel", this.gameInfo.getGameUserLevel());
			gameJson.put("gameUserName", this.gameInfo.getGameUserName());
			gameJson.put("gameUserPartyName", this.gameInfo.getGameUserPartyName());
			gameJson.put("gameUserServer", this.gameInfo.getGameUserServer());
			gameJson.put("gameUserVip", this.gameInfo.getGameUserVip());
			json.put("gameInfo", gameJson);
		}
	}
}
