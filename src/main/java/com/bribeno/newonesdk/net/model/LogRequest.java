/*
 * Log upload request carrying a level, a type and a message, all fixed in the constructor.
 */
package com.bribeno.newonesdk.net.model;

import android.content.Context;

import com.bribeno.newonesdk.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogRequest extends BaseRequest {

	private final int level;
	private final String logType;
	private final String logMsg;

	public LogRequest(Context context, int level, String logType, String logMsg) {
		super(context);
		this.level = level;
		this.logType = logType;
		this.logMsg = logMsg;
	}

	@Override
	public final void fillExtra(JSONObject json) throws JSONException {
		// level is stored as a JSON number. A null logType or logMsg leaves that key out, because
		// put with null removes it.
		json.put("level", level);
		json.put("logType", logType);
		json.put("logMsg", logMsg);
	}
}
