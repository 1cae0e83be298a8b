/*
 * Handles the pay button of PayDialog and also serves as the callback for the order it requests.
 * Both steps share the pay type captured on click.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.bribeno.newonesdk.model.OrderResponse;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.PayParams;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.storage.OrderInfo;

/**
 * Requests an order for the chosen pay type. With an order it is saved for resendProps and
 * PayActivity takes over; without one the dialog stays for another try.
 */
final class PayClickListener extends BaseLayoutDialog.DebouncedClickListener implements PayDialog.OrderCallback {
    final PayDialog dialog;
    final PayParams payParams;
    final LoginState loginState;
    String payType;

    PayClickListener(PayDialog payDialog, PayParams payParams, LoginState loginState) {
        this.dialog = payDialog;
        this.payParams = payParams;
        this.loginState = loginState;
    }

    @Override
    public final void onViewClicked(View view) {
        // The pay type is copied at click time, so onOrderReady uses the type the order was
        // fetched for even if the dialog's selection changes meanwhile.
        this.payType = this.dialog.payType;
        this.dialog.showContentLayout();
        PayManager.getInstance().fetchPayOrder(this.payType, this);
    }

    @Override
    public final void onOrderReady(OrderResponse order) {
        this.dialog.hideContentLayout();
        if (order == null) {
            Toast.makeText(this.dialog.context, "获取订单失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Before the activity starts, the order id is put on PayManager and saved with the
        // product, extend data and uid, so both are in place when payment begins.
        PayManager.getInstance().payOrderId = order.orderId;
        OrderInfo.saveOrderInfo(this.dialog.context, new OrderInfo(this.payParams.getUserExtend(),
                this.payParams.getProductName(), order.orderId, this.loginState.uid));
        PayDialog.startPayActivity(this.dialog, this.payType, order);
    }
}
