/*
 * Welcome dialog shown after a successful login. It greets the stored phone number, pins itself to
 * the top of the screen, and closes together with its owner activity after a short countdown.
 * show() sends the first message to a handler created in onCreate, which reschedules itself once a
 * second and counts ticks in elapsedSeconds.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bribeno.newonesdk.device.ResourceUtil;
import com.bribeno.newonesdk.pay.storage.LoginState;

import java.lang.ref.WeakReference;

public final class LoginSuccessDialog extends BaseLayoutDialog {

    private final Context context;
    private SuccessCountdownHandler countdownHandler;
    private int elapsedSeconds = 0;

    public LoginSuccessDialog(Context context) {
        super(context);
        // The application context is kept for resource lookups; the dialog itself is still built
        // with the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public final int getLayoutId() {
        return ResourceUtil.getLayoutId(this.context, "zx_login_success_dialog");
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Drops the pending tick, so an early dismiss doesn't later finish the owner activity.
        this.countdownHandler.removeMessages(1);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView usernameText = findViewById(ResourceUtil.getViewId(this.context, "zx_login_username"));
        Activity owner = getOwnerActivity();
        findViewById(ResourceUtil.getViewId(this.context, "zx_switch_user")).setOnClickListener(new SwitchUserClickListener(this, owner));
        // Reads the phone that LoginResultCallback saved before creating this dialog.
        usernameText.setText("欢迎您，" + LoginState.getLoginState(owner).phone);
        this.countdownHandler = new SuccessCountdownHandler(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.TOP;
        getWindow().setAttributes(p);
    }

    @Override
    public final void show() {
        super.show();
        // On the first show, super.show() runs onCreate, which creates countdownHandler, so this
        // send must come after it.
        this.countdownHandler.sendEmptyMessage(1);
    }

    /** Closes the dialog and its owner activity after a few seconds. */
    public static final class SuccessCountdownHandler extends Handler {
        private final WeakReference<LoginSuccessDialog> dialogRef;

        public SuccessCountdownHandler(LoginSuccessDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message message) {
            LoginSuccessDialog dialog = this.dialogRef.get();
            if (dialog != null && message.what == 1) {
                int i = dialog.elapsedSeconds;
                dialog.elapsedSeconds = i + 1;
                // Example: the message from show() sees 0, and the ticks at 1, 2 and 3 s see 1 to
                // 3; the tick at about 4 s sees 4 and closes, leaving elapsedSeconds at 5.
                if (i == 4) {
                    dialog.dismiss();
                    // Needs an owner activity; LoginResultCallback sets one before calling show.
                    dialog.getOwnerActivity().finish();
                    return;
                }
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
