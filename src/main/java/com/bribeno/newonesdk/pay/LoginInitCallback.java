/*
 * Continues a login once init has finished: if the stored login state says the user is logged in,
 * the token is checked with the server and LoginResponseListener settles the outcome; otherwise
 * the login screen opens straight away.
 */
package com.bribeno.newonesdk.pay;

import android.content.Context;

import com.bribeno.newonesdk.SdkConfig;
import com.bribeno.newonesdk.net.HttpClient;
import com.bribeno.newonesdk.model.VerifyRequest;
import com.bribeno.newonesdk.pay.callback.InitCallback;
import com.bribeno.newonesdk.pay.callback.LoginCallback;
import com.bribeno.newonesdk.pay.ui.PayActivity;

final class LoginInitCallback implements InitCallback {
    final PayManager manager;

    final Context context;

    final LoginCallback loginCallback;

    LoginInitCallback(PayManager manager, Context context, LoginCallback loginCallback) {
        this.manager = manager;
        this.context = context;
        this.loginCallback = loginCallback;
    }
    @Override
    public void finish() {
        // Set before either branch so that a repeated login() call is ignored; the else branch
        // below, or every path in LoginResponseListener, clears it again.
        manager.loggingIn = true;
        if (manager.loginStore.loggedIn) {
            // 已经登录
            HttpClient.getInstance().postAsync(
                    SdkConfig.getVerifyUrl(),
                    new VerifyRequest(manager.appContext).toJson(),
                    new LoginResponseListener(this)
            );

        } else {
            PayActivity.launch(context, "ACTION_LOGIN");
            manager.loggingIn = false;
        }
    }
}
