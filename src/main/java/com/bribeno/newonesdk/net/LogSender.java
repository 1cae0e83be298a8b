/*
 * Reports SDK log entries to the address from SdkConfig.getLogUrl. logAsync queues a LogSendTask
 * on HttpClient's executor, and the task calls sendLog. sendLog posts a LogRequest as JSON through
 * HttpClient.post; if no parseable JSON comes back, it sleeps 100 ms and tries again.
 */
package com.bribeno.newonesdk.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bribeno.newonesdk.SdkConfig;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.model.BaseRequest;
import com.bribeno.newonesdk.net.model.LogRequest;
import com.bribeno.newonesdk.pay.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogSender {
    /**
     * Counts failed sends on this instance; sendLog stops retrying once the count exceeds 3.
     */
    private int retryCount;

    /**
     * Runs on the executor thread and blocks it, including the sleeps between retries.
     */
    final synchronized void sendLog(final int level, final String logType, final String logMsg) {
        BaseRequest sendRequest = new LogRequest(PayManager.getInstance().appContext, level, logType, logMsg);
        final String result = HttpClient.getInstance().post(SdkConfig.getLogUrl(), sendRequest.toJson());

        SdkLog.logDebug("sendLog response = " + result);
        LogResponse response = parseResponse(result);
        // Any body that parses as JSON counts as success, whatever its code.
        if (response == null) {
            // The post-increment logs the old value: starting from 0, failures log retry0 to
            // retry3, and the fourth failure returns, for four attempts in all.
            SdkLog.logDebug("log send failed, retry" + (retryCount++));
            if (retryCount > 3) {
                return;
            }
            SystemClock.sleep(100);
            // The retry is recursive; synchronized is reentrant, so the nested call holds the same
            // lock.
            sendLog(level, logType, logMsg);
        } else {
            SdkLog.logDebug("log send success");
        }
    }

    public final synchronized void log(int level, String logType) {
        // Sends only a type with an empty message.
        logAsync(level, logType, "");
    }

    public final synchronized void logAsync(int level, String logType, String logMsg) {
        HttpClient.getInstance().executor.execute(new LogSendTask(this, level, logType, logMsg));
    }

    /**
     * Returns null for a null or empty body or for invalid JSON, which sendLog treats as a
     * failure.
     */
    private static LogResponse parseResponse(String jsonText) {
        try {
            if (TextUtils.isEmpty(jsonText)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonText);
            LogResponse response = new LogResponse();
            response.message = jsonObject.optString("message");
            response.code = jsonObject.optInt("code");
            return response;
        } catch (JSONException e) {
            SdkLog.logError("parseLogResponse" + e);
            return null;
        }
    }

    private static final class LogResponse {
        public String message;
        public int code;
    }
}
