/*
 * A single no-argument notice; PayAfterInitCallback uses it to start a deferred payment.
 */
package com.bribeno.newonesdk.pay.callback;

/**
 * 初始化完成回调
 */
public interface InitCallback {

    void finish();
}
