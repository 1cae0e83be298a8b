/*
 * Four payment outcomes. ChannelPayCallback maps each one to a single JsActions call carrying the
 * order's own parameters.
 */
package com.bribeno.newonesdk.pay.callback;

/**
 * 支付结果回调
 */
public interface PayCallback {

    void success(String productName, String orderId, String userExtend);

    void failed(String productName, String orderId, String msg);

    void cancel(String productName);

    /**
     * 已有支付正在进行
     */
    void beingPaid(String productName);
}
