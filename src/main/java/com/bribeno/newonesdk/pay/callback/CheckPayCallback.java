/*
 * One method carrying the order's product, order id, extend data and user id.
 */
package com.bribeno.newonesdk.pay.callback;

/**
 * 补单回调：订单已支付，需给用户补发道具
 */
public interface CheckPayCallback {

    void resendProps(String productName, String orderId, String userExtend, String uid);
}
