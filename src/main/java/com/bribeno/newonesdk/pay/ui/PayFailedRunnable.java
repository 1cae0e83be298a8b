/*
 * Shows a failure message in the activity's payment flow dialog; posted to the UI thread by the
 * Alipay handler, the WeChat bridge and the order query callback, and it assumes dialog is a
 * PayFlowDialog.
 */
package com.bribeno.newonesdk.pay.ui;

import com.bribeno.newonesdk.pay.ui.dialog.PayFlowDialog;

class PayFailedRunnable implements Runnable {
    final PayActivity activity;

    /**
     * 失败提示信息
     */
    final String errorMessage;

    PayFailedRunnable(PayActivity activity, String errorMessage) {
        this.activity = activity;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        ((PayFlowDialog) activity.dialog).showPayFailed(errorMessage);
    }
}
