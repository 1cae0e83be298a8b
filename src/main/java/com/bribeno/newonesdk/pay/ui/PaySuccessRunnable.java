/*
 * Switches the activity's payment flow dialog to its success state; run on the UI thread after an
 * Alipay status of "9000" or a successful order query.
 */
package com.bribeno.newonesdk.pay.ui;

import com.bribeno.newonesdk.pay.ui.dialog.PayFlowDialog;

class PaySuccessRunnable implements Runnable {
    final PayActivity activity;

    PaySuccessRunnable(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((PayFlowDialog) activity.dialog).showPaySuccess();
    }
}
