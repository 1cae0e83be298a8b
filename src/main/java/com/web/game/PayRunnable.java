/*
 * Calls the channel's pay with one PayData, reading channelSdk and jsActions from the manager when
 * run.
 */
package com.web.game;

import android.app.Activity;
import android.util.Log;

import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.util.LogUtil;

/**
 * 在主线程调用渠道的 pay
 */
final class PayRunnable implements Runnable {
    final ChannelManager manager;
    final Activity activity;
    final PayData payData;

    PayRunnable(ChannelManager manager, Activity activity, PayData payData) {
        this.manager = manager;
        this.activity = activity;
        this.payData = payData;
    }

    @Override
    public void run() {
        // Only throws from the pay call itself land here; outcomes reported later arrive through
        // the channel's own callbacks.
        try {
            manager.channelSdk.pay(activity, payData, manager.jsActions);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("pay", e);
            Log.e("pay", "调用渠道pay失败", e);
            // 渠道未接手这次支付，通知页面失败以释放 JsBridge.paying
            manager.jsActions.onPayFailed(payData.jsParams);
        }
    }
}
