/*
 * The outcome of an order query as a bare success or failure, with no data.
 */
package com.bribeno.newonesdk.pay.callback;

/**
 * 订单查询结果回调
 */
public interface QueryOrderCallback {

    void success();

    void failed();
}
