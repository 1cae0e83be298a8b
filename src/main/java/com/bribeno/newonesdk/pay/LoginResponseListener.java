/*
 * Handles the server's answer to the token check started by LoginInitCallback, turning it into a
 * login success or a return to the login screen. Every path clears manager.loggingIn, so login()
 * accepts a new call afterwards.
 */
package com.bribeno.newonesdk.pay;

import android.widget.Toast;

import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.net.RequestCallback;
import com.bribeno.newonesdk.model.LoginResponse;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.ui.PayActivity;

final class LoginResponseListener implements RequestCallback {
    final LoginInitCallback loginFlow;

    LoginResponseListener(LoginInitCallback loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public void onSuccess(String responseText) {
        LoginResponse loginResponse = LoginResponse.parse(responseText);
        // A reply that cannot be parsed is treated the same as an expired token: the saved login
        // is replaced by a logged-out state before the login screen opens.
        if (loginResponse == null || loginResponse.expired) {
            // token失效，跳转到登录界面
            LoginState.saveLoginState(loginFlow.manager.appContext, false, "", "", "");
            Toast.makeText(loginFlow.manager.appContext, "", Toast.LENGTH_SHORT).show();
            PayActivity.launch(loginFlow.context, "ACTION_LOGIN");
            loginFlow.manager.loggingIn = false;
            return;
        }

        // The caller gets the uid before the success screen opens and before the event is logged.
        loginFlow.loginCallback.onLoginSuccess(loginResponse.uid);
        PayActivity.launch(loginFlow.context, "ACTION_LOGIN_SUCCESS");
        new LogSender().log(5, "");
        loginFlow.manager.loggingIn = false;
    }

    @Override
    public void onFailure(String errorMessage) {
        Toast.makeText(loginFlow.manager.appContext, "", Toast.LENGTH_SHORT).show();
        PayActivity.launch(loginFlow.context, "ACTION_LOGIN");
        loginFlow.manager.loggingIn = false;
    }
}
