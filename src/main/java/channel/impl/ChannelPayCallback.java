/*
 * Turns the four PayManager payment outcomes into JsActions calls. Each call carries the jsParams
 * of the PayData the order was built from, not the SDK's own arguments.
 */
package channel.impl;

import com.bribeno.newonesdk.pay.callback.PayCallback;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.JsActions;

final class ChannelPayCallback implements PayCallback {
    final PayData payData;
    final JsActions jsActions;

    ChannelPayCallback(PayData payData, JsActions jsActions) {
        this.payData = payData;
        this.jsActions = jsActions;
    }

    @Override
    public void success(String productName, String orderId, String userExtend) {
        jsActions.onPaySuccess(payData.jsParams);
    }

    @Override
    public void failed(String productName, String orderId, String msg) {
        // The SDK's message is set on payData before its jsParams go to the page.
        payData.setMessage(msg);
        jsActions.onPayFailed(payData.jsParams);
    }

    @Override
    public void cancel(String productName) {
        jsActions.onPayCancel(payData.jsParams);
    }

    @Override
    public void beingPaid(String productName) {
        jsActions.onPayDoing(payData.jsParams);
    }
}
