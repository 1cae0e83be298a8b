/*
 * Completes resendProps: it receives the order-query outcome for the saved pending order and
 * deletes that saved order on both outcomes, so a later resendProps does not repeat it.
 */
package com.bribeno.newonesdk.pay;

import android.content.Context;

import com.bribeno.newonesdk.pay.storage.OrderInfo;
import com.bribeno.newonesdk.pay.callback.CheckPayCallback;
import com.bribeno.newonesdk.pay.callback.QueryOrderCallback;

final class PayOrderCheckCallback implements QueryOrderCallback {
    final PayManager manager;

    final CheckPayCallback checkCallback;

    final OrderInfo pendingOrder;

    final Context context;

    PayOrderCheckCallback(
                          PayManager manager,
                          CheckPayCallback checkCallback,
                          OrderInfo pendingOrder,
                          Context context) {
        this.manager = manager;
        this.checkCallback = checkCallback;
        this.pendingOrder = pendingOrder;
        this.context = context;
    }

    @Override
    public void success() {
        // The caller gets the saved order's fields before the record is removed.
        checkCallback.resendProps(
                pendingOrder.productName,
                pendingOrder.orderId,
                pendingOrder.userExtend,
                pendingOrder.uid);
        OrderInfo.removeOrderInfo(context);
    }

    @Override
    public void failed() {
        // On failure the check callback is not called at all; the record is still dropped.
        OrderInfo.removeOrderInfo(context);
    }
}
