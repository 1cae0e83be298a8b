/*
 * Close button handler for LoginDialog. After the debounce check it reports cancellation to the
 * login callback. When the dialog was opened through the one-argument constructor, it also cancels
 * the pending payment. It then logs event 7, dismisses the dialog and finishes the owner activity.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.view.View;

import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.pay.PayManager;

final class CloseClickListener extends BaseLayoutDialog.DebouncedClickListener {
    final LoginDialog dialog;

    CloseClickListener(LoginDialog loginDialog) {
        this.dialog = loginDialog;
    }

    @Override
    public final void onViewClicked(View view) {
        if (this.dialog.loginCallback != null) {
            this.dialog.loginCallback.onLoginCancel();
        }
        if (this.dialog.fromLoginInit) {
            SdkLog.logInfo("pay cancel at initWithLogin close");
            PayManager.getInstance().onPayCancel();
        }
        new LogSender().log(7, "登录取消");
        this.dialog.dismiss();
        this.dialog.closeOwnerActivity();
    }
}
