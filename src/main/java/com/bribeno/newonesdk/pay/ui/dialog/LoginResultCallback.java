/*
 * Receives the outcome of the login request for LoginDialog and always hides the overlay first. A
 * parsed response with code 1 saves the login state and logs event 5. It then either shows
 * PayDialog, when the dialog came from the one-argument constructor, or notifies the login
 * callback and shows LoginSuccessDialog, before dismissing. Any other code shows the server's
 * message and logs event 6.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.widget.Toast;

import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.net.RequestCallback;
import com.bribeno.newonesdk.model.LoginResponse;
import com.bribeno.newonesdk.pay.storage.LoginState;

final class LoginResultCallback implements RequestCallback {
    final String phone;
    final LoginDialog dialog;

    LoginResultCallback(LoginDialog loginDialog, String phone) {
        this.dialog = loginDialog;
        this.phone = phone;
    }

    @Override
    public final void onSuccess(String response) {
        this.dialog.hideContentLayout();
        LoginResponse result = LoginResponse.parse(response);
        // A null parse result is reported to the login callback as a failure, but unlike onFailure
        // no toast is shown.
        if (result != null) {
            if (result.code == 1) {
                LoginState.saveLoginState(this.dialog.context, true, this.phone, result.uid, result.token);
                if (!this.dialog.fromLoginInit && this.dialog.loginCallback != null) {
                    this.dialog.loginCallback.onLoginSuccess(result.uid);
                    LoginSuccessDialog successDialog = new LoginSuccessDialog(this.dialog.getOwnerActivity());
                    successDialog.setOwnerActivity(this.dialog.getOwnerActivity());
                    successDialog.show();
                }
                new LogSender().log(5, "登录成功");
                if (this.dialog.fromLoginInit) {
                    PayDialog payDialog = new PayDialog(this.dialog.context);
                    payDialog.setOwnerActivity(this.dialog.getOwnerActivity());
                    payDialog.show();
                }
                this.dialog.dismiss();
                return;
            }
            // A code other than 1 leaves the dialog open so the user can retry, and the login
            // callback is not called.
            Toast.makeText(this.dialog.context, result.message, Toast.LENGTH_SHORT).show();
            new LogSender().log(6, result.message);
            return;
        }
        if (this.dialog.loginCallback != null) {
            this.dialog.loginCallback.onLoginFailed("登录失败，请稍后重试");
        }
        new LogSender().log(6, "登录失败");
    }

    @Override
    public final void onFailure(String error) {
        // Failure at the network level: besides notifying the callback it also shows a toast.
        this.dialog.hideContentLayout();
        if (this.dialog.loginCallback != null) {
            this.dialog.loginCallback.onLoginFailed("登录失败，请稍后重试");
        }
        Toast.makeText(this.dialog.context, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
        new LogSender().log(6, "登录失败");
    }
}
