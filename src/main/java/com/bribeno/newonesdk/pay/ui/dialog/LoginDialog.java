/*
 * Phone and SMS code login dialog. onCreate looks up its views by resource name and wires three
 * debounced listeners: request code, log in and close. Static countdownSeconds and timerHandler
 * drive the resend countdown on the code button, and each new dialog replaces the handler, which
 * holds its dialog weakly. fromLoginInit records which constructor was used, and
 * LoginResultCallback uses it to choose between opening PayDialog and notifying the login
 * callback.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.bribeno.newonesdk.device.ResourceUtil;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.callback.LoginCallback;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class LoginDialog extends BaseLayoutDialog {

    /**
     * Static, so the remaining count is shared across dialog instances; the handler resets it to
     * 60 when it reaches zero.
     */
    public static int countdownSeconds = 60;
    public static Handler timerHandler;
    EditText codeInput;
    boolean codeSent;
    Context context;
    /**
     * True only through the one-argument constructor; the byte-argument constructor leaves it
     * false.
     */
    boolean fromLoginInit;
    LoginCallback loginCallback;
    EditText phoneInput;
    public Button verifyCodeButton;

    public LoginDialog(Context context) {
        this(context, (byte) 0);
        this.fromLoginInit = true;
    }

    public LoginDialog(Context context, byte b) {
        super(context);
        this.context = context;
        // Replaces the static handler; CountdownHandler schedules its next tick through this
        // static field rather than through itself.
        timerHandler = new CountdownHandler(this);
    }

    @Override
    public final int getLayoutId() {
        return ResourceUtil.getLayoutId(this.context, "zx_login_dialog");
    }

    public static boolean isValidPhone(String phone) {
        // Accepts an optional +86 or 86 prefix followed by 11 digits, where the first digit is 1
        // and the second is 3 to 9, e.g. 13812345678 or +8613812345678; the pattern is compiled on
        // each call.
        return Pattern.compile("^(\\+86|86)?[1][3456789]\\d{9}$").matcher(phone).matches();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginCallback = PayManager.getInstance().loginCallback;
        this.phoneInput = findViewById(ResourceUtil.getViewId(this.context, "zx_phone"));
        this.codeInput = findViewById(ResourceUtil.getViewId(this.context, "zx_verify_edit"));
        this.verifyCodeButton = findViewById(ResourceUtil.getViewId(this.context, "zx_request_verify_code"));
        this.verifyCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
        findViewById(ResourceUtil.getViewId(this.context, "zx_login")).setOnClickListener(new LoginClickListener(this));
        findViewById(ResourceUtil.getViewId(this.context, "zx_close")).setOnClickListener(new CloseClickListener(this));
    }

    /** Counts down once per second on the verify code button, then restores it. */
    private static final class CountdownHandler extends Handler {
        private final WeakReference<LoginDialog> dialogRef;

        public CountdownHandler(LoginDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void handleMessage(Message message) {
            LoginDialog dialog = this.dialogRef.get();
            // Ignores the message once the dialog has been garbage-collected or when the message
            // code is not 101.
            if (dialog != null && message.what == 101) {
                if (LoginDialog.countdownSeconds == 0) {
                    dialog.verifyCodeButton.setText("获取验证码");
                    dialog.verifyCodeButton.setEnabled(true);
                    dialog.verifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(dialog.context, "zx_verify_btn_bg"));
                    LoginDialog.timerHandler.removeMessages(101);
                    LoginDialog.countdownSeconds = 60;
                    return;
                }
                // Example: starting at 60, the button shows "60s可重发", the next tick is queued one
                // second later and the count drops to 59; the 61st message reaches the zero branch
                // and restores the button.
                dialog.verifyCodeButton.setText(LoginDialog.countdownSeconds + "s可重发");
                LoginDialog.timerHandler.sendEmptyMessageDelayed(101, 1000);
                LoginDialog.countdownSeconds--;
            }
        }
    }
}
