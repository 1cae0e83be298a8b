/*
 * Login button handler. It reads the trimmed phone and code, hides the soft keyboard, then checks
 * in order that both are present, that the phone passes LoginDialog.isValidPhone, that a code was
 * requested and that the code is six digits. The first check that fails shows a toast. When all
 * checks pass, it shows the blocking overlay and posts a VerifyRequest to the login URL, and
 * LoginResultCallback handles the reply.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bribeno.newonesdk.SdkConfig;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.HttpClient;
import com.bribeno.newonesdk.model.VerifyRequest;

final class LoginClickListener extends BaseLayoutDialog.DebouncedClickListener {
    final LoginDialog dialog;

    LoginClickListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onViewClicked(View view) {
        String phone = this.dialog.phoneInput.getText().toString().trim();
        String code = this.dialog.codeInput.getText().toString().trim();
        ((InputMethodManager) this.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(this.dialog.context, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!LoginDialog.isValidPhone(phone)) {
            Toast.makeText(this.dialog.context, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!this.dialog.codeSent) {
            Toast.makeText(this.dialog.context, "请先获取验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isDigitsOnly(code) && code.length() == 6) {
            this.dialog.showContentLayout();
            SdkLog.logInfo("request login begin");
            HttpClient.getInstance().postAsync(SdkConfig.getLoginUrl(), new VerifyRequest(this.dialog.context, phone, code).toJson(), new LoginResultCallback(this.dialog, phone));
        } else {
            Toast.makeText(this.dialog.context, "验证码格式不正确", Toast.LENGTH_SHORT).show();
        }
    }
}
