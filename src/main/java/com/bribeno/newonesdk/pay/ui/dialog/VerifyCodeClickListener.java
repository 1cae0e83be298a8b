/*
 * Request-code button handler. It validates the phone the same way LoginClickListener does, then
 * disables the button, greys it out, pins its size, shows the overlay and posts an encoded
 * VerifyRequest to the verify code URL. VerifyCodeCallback later either starts the countdown or
 * restores the button.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribeno.newonesdk.SdkConfig;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.HttpClient;
import com.bribeno.newonesdk.net.crypto.RequestEncoder;
import com.bribeno.newonesdk.model.VerifyRequest;

final class VerifyCodeClickListener extends BaseLayoutDialog.DebouncedClickListener {
    final LoginDialog dialog;

    VerifyCodeClickListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onViewClicked(View view) {
        String phone = this.dialog.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this.dialog.context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!LoginDialog.isValidPhone(phone)) {
            Toast.makeText(this.dialog.context, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // Disable the button while keeping its current size
            this.dialog.verifyCodeButton.setEnabled(false);
            this.dialog.verifyCodeButton.setBackgroundColor(Color.DKGRAY);
            // Fixing the width and height to the current measured size keeps the button from
            // resizing when its background and later the countdown text change.
            ViewGroup.LayoutParams params = this.dialog.verifyCodeButton.getLayoutParams();
            params.width = this.dialog.verifyCodeButton.getWidth();
            params.height = this.dialog.verifyCodeButton.getHeight();
            this.dialog.verifyCodeButton.setLayoutParams(params);
            this.dialog.showContentLayout();
            SdkLog.logInfo("request verify code begin");
            // Unlike the login request, this body passes through RequestEncoder.encode before it
            // is posted.
            HttpClient.getInstance().postAsync(SdkConfig.getVerifyCodeUrl(), RequestEncoder.encode(new VerifyRequest(this.dialog.context, phone).toJson()), new VerifyCodeCallback(this.dialog));
        }
    }
}
