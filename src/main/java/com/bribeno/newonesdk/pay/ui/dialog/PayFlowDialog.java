/*
 * showPaySuccess or showPayFailed sets the message text and makes the result button visible. A
 * click then reads failedMessage to choose between PayManager.onPaySuccess and onPayFailed, so the
 * button reports whichever outcome was shown last.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribeno.newonesdk.device.ResourceUtil;
import com.bribeno.newonesdk.pay.PayManager;

/**
 * Shown while the payment runs. Once the result is known its button reports it to PayManager
 * and closes the dialog and its owner.
 */
public final class PayFlowDialog extends BaseLayoutDialog {
    final Context context;
    /**
     * null after success, the failure message after a failure.
     */
    String failedMessage;
    private TextView messageText;
    private Button resultButton;

    public PayFlowDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final int getLayoutId() {
        return ResourceUtil.getLayoutId(this.context, "zx_pay_flow_dialog");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by name through ResourceUtil, so the layout must define zx_pay_flow_msg
        // and zx_pay_flow_btn.
        this.messageText = findViewById(ResourceUtil.getViewId(this.context, "zx_pay_flow_msg"));
        this.resultButton = findViewById(ResourceUtil.getViewId(this.context, "zx_pay_flow_btn"));
        this.resultButton.setOnClickListener(new ResultClickListener(this));
    }

    public final void showPaySuccess() {
        showResult("支付成功", null);
    }

    public final void showPayFailed(String errorMessage) {
        // The error text is both shown and kept, so the button reports exactly what the user saw.
        showResult(errorMessage, errorMessage);
    }

    /**
     * Must run after onCreate, because it uses the views found there.
     */
    private void showResult(String text, String failedMessage) {
        this.failedMessage = failedMessage;
        this.messageText.setText(text);
        this.resultButton.setVisibility(View.VISIBLE);
    }

    private static final class ResultClickListener extends DebouncedClickListener {
        private final PayFlowDialog dialog;

        ResultClickListener(PayFlowDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onViewClicked(View view) {
            if (this.dialog.failedMessage == null) {
                PayManager.getInstance().onPaySuccess();
            } else {
                PayManager.getInstance().onPayFailed(this.dialog.failedMessage);
            }
            // The result reaches PayManager before the dialog and its owner activity close.
            this.dialog.dismiss();
            this.dialog.closeOwnerActivity();
        }
    }
}
