/*
 * Adapts the pay-order HTTP response for PayDialog: the parsed order reaches
 * OrderCallback.onOrderReady, and a transport failure is reported as null.
 */
package com.bribeno.newonesdk.pay;

import com.bribeno.newonesdk.net.RequestCallback;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.model.OrderResponse;
import com.bribeno.newonesdk.pay.ui.dialog.PayDialog;

final class PayOrderResponseListener implements RequestCallback {
    final PayManager manager;

    final PayDialog.OrderCallback orderInfoCallback;

    PayOrderResponseListener(PayManager manager, PayDialog.OrderCallback orderInfoCallback) {
        this.manager = manager;
        this.orderInfoCallback = orderInfoCallback;
    }

    @Override
    public void onSuccess(String responseText) {
        // The parse result is passed on unchecked, so onOrderReady must cope with whatever parse
        // returns.
        OrderResponse payOrderResponse = OrderResponse.parse(responseText);
        orderInfoCallback.onOrderReady(payOrderResponse);

    }

    @Override
    public void onFailure(String errorMessage) {
        SdkLog.logError("request order failed: " + errorMessage);
        orderInfoCallback.onOrderReady(null);
    }
}
