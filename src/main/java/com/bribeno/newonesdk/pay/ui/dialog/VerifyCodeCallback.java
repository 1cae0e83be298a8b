/*
 * Handles the reply to a code request from VerifyCodeClickListener. Any non-null parse counts as
 * sent: it sets codeSent, which LoginClickListener requires, and starts the resend countdown with
 * message 101. A null parse or a network failure restores the code button's text, enabled state
 * and background, which the click listener had changed, and shows a toast.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.widget.Toast;

import com.bribeno.newonesdk.device.ResourceUtil;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.RequestCallback;
import com.bribeno.newonesdk.model.CodeResponse;

final class VerifyCodeCallback implements RequestCallback {
    final LoginDialog dialog;

    VerifyCodeCallback(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onSuccess(String response) {
        this.dialog.hideContentLayout();
        // The parsed content isn't inspected; only null versus non-null decides the branch.
        if (CodeResponse.parse(response) != null) {
            this.dialog.codeSent = true;
            Toast.makeText(this.dialog.context, "验证码已发送至您的手机", Toast.LENGTH_SHORT).show();
            // 101 is the message code CountdownHandler acts on; the button stays disabled until
            // the count reaches zero.
            LoginDialog.timerHandler.sendEmptyMessage(101);
            return;
        }
        this.dialog.verifyCodeButton.setText("获取验证码");
        this.dialog.verifyCodeButton.setEnabled(true);
        this.dialog.verifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(this.dialog.context, "zx_verify_btn_bg"));
        Toast.makeText(this.dialog.context, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure(String error) {
        this.dialog.hideContentLayout();
        this.dialog.verifyCodeButton.setText("获取验证码");
        this.dialog.verifyCodeButton.setEnabled(true);
        this.dialog.verifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(this.dialog.context, "zx_verify_btn_bg"));
        Toast.makeText(this.dialog.context, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
        SdkLog.logError(error);
    }
}
