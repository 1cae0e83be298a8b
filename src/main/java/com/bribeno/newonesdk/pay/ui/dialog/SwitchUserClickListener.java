package com.bribeno.newonesdk.pay.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.bribeno.newonesdk.pay.storage.LoginState;

/**
 * Logs the current account out, closes the welcome banner and opens the login dialog again on
 * the same owner.
 */
final class SwitchUserClickListener extends BaseLayoutDialog.DebouncedClickListener {
    final LoginSuccessDialog dialog;
    final Activity owner;

    SwitchUserClickListener(LoginSuccessDialog loginSuccessDialog, Activity owner) {
        this.dialog = loginSuccessDialog;
        this.owner = owner;
    }

    @Override
    public final void onViewClicked(View view) {
        LoginState.saveLoginState(this.owner, false, "", "", "");
        this.dialog.dismiss();
        LoginDialog loginDialog = new LoginDialog(this.owner, (byte) 0);
        loginDialog.setOwnerActivity(this.owner);
        loginDialog.show();
    }
}
