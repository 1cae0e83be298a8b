/*
 * Holds the arguments of a pay call, so the payment starts only after SDK initialisation reports
 * finish.
 */
package com.bribeno.newonesdk.pay;

import android.app.Activity;

import com.bribeno.newonesdk.pay.callback.InitCallback;
import com.bribeno.newonesdk.pay.callback.PayCallback;

final class PayAfterInitCallback implements InitCallback {
    final PayManager manager;

    final Activity activity;

    final PayParams payParams;

    final PayCallback payCallback;

    PayAfterInitCallback(PayManager manager, Activity activity, PayParams payParams, PayCallback payCallback) {
        this.manager = manager;
        this.activity = activity;
        this.payParams = payParams;
        this.payCallback = payCallback;
    }

    @Override
    public void finish() {
        // Runs startPay with the activity, params and callback captured at construction, on
        // whichever thread delivers finish.
        manager.startPay(activity, payParams, payCallback);
    }
}
