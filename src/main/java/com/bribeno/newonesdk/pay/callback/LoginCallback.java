/*
 * Three login outcomes; ChannelLoginCallback forwards each one to the page's JsActions.
 */
package com.bribeno.newonesdk.pay.callback;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void onLoginSuccess(String uid);

    void onLoginFailed(String msg);

    void onLoginCancel();
}
