/*
 * Verification request body that adds verifyCode to the common fields. Its constructors can
 * replace the phone number taken from login state.
 */
package com.bribeno.newonesdk.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyRequest extends BaseRequest{

	private String verifyCode;

	public VerifyRequest(Context context) {
		super(context);
	}

	public VerifyRequest(Context context, String phoneNum) {
		super(context);
		this.phoneNumber = phoneNum;
	}

	public VerifyRequest(Context context, String phoneNum, String verifyCode) {
		super(context);
		this.phoneNumber = phoneNum;
		// A null token makes toJson leave out the token key.
		this.verifyCode = verifyCode;
		//清空token
		this.token = null;
	}

	@Override
	public final void fillExtra(JSONObject json) throws JSONException {
		// verifyCode is null in the first two constructors, so the key is left out.
		json.put("verifyCode", this.verifyCode);
	}
}
