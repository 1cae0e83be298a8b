/*
 * Callbacks that return results to the web side for login, pay, exit, lifecycle, real-name,
 * upgrade, clipboard, app-info and console-error events. The nested Params class builds the
 * JSONObject payloads for several of them. Each factory fills a fresh JSONObject with fixed keys,
 * and on a JSONException it logs and still returns the object, so callers always get a non-null
 * result.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description JS回调
 */
public interface JsActions {

    void onLoginCancel();

    void onLoginSuccess(JSONObject jsonObject);

    void onLoginFailed();

    void onLoginOut();

    void onPayCancel(JSONObject jsonObject);

    void onPaySuccess(JSONObject jsonObject);

    void onPayFailed(JSONObject jsonObject);

    void onPayDoing(JSONObject jsonObject);

    void onExitCancel();

    void onExitConfirm();

    void onResume();

    void onPause();

    void onDestroy();

    void onRealName(JSONObject jsonObject);

    void onUpgradeProgress(JSONObject jsonObject);

    void onCopyFailed();

    void onCopySuccess();

    void onAppInfoResult(JSONObject jsonObject);

    void onUpgradeComplete();

    void onUpgradeError(String msg);

    void onConsoleError(JSONObject jsonObject);

    /**
     * Static factories; none of them throws, because every JSONException is caught and logged.
     */
    class Params {

        public static JSONObject makeUpgradeProgress(int rate) {
            JSONObject jsonObject = new JSONObject();
            try {
                // rate is stored exactly as given, with no clamping to any range.
                jsonObject.put("rate", rate);
            } catch (JSONException e) {
                LogUtil.logThrowable(e);
            }
            return jsonObject;
        }

        public static JSONObject makeLoginSuccessParams(String openId) {
            // The one- and two-argument overloads delegate down to the four-argument form and pass
            // null for the values they lack.
            return makeLoginSuccessParams(openId, null);
        }

        public static JSONObject makeLoginSuccessParams(String openId, String token) {
            return makeLoginSuccessParams(openId, token, null, null);
        }

        public static JSONObject makeLoginSuccessParams(String openId, String token, String ts,
                                                        String playerLevel) {
            // org.json's put with a null value removes the key instead of storing JSON null. So
            // the call makeLoginSuccessParams("abc") yields only {"openId":"abc"}, with no token,
            // ts or playerLevel keys.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openId", openId);
                jsonObject.put("token", token);
                jsonObject.put("ts", ts);
                jsonObject.put("playerLevel", playerLevel);
            } catch (JSONException e) {
                LogUtil.logThrowable(e);
            }
            return jsonObject;
        }

        public static JSONObject makeRealNameParams(int resultCode) {
            JSONObject params = new JSONObject();
            try {
                params.put("code", resultCode);
            } catch (JSONException e) {
                LogUtil.logThrowable(e);
            }
            return params;
        }

        public static JSONObject makeConsoleErrorParams(int line, String sourceId,
                                                        String errMsg) {
            JSONObject params = new JSONObject();
            try {
                // The arguments are stored unchanged under lineNumber, sourceId and message.
                params.put("lineNumber", line);
                params.put("sourceId", sourceId);
                params.put("message", errMsg);
            } catch (JSONException e) {
                LogUtil.logThrowable(e);
            }
            return params;
        }

    }

}
