/*
 * Receives the result of the order query made in PayActivity.onResume after a WeChat payment and
 * shows the failure or success dialog on the UI thread; a success is also logged remotely with
 * level 1.
 */
package com.bribeno.newonesdk.pay.ui;

import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.net.LogSender;
import com.bribeno.newonesdk.pay.callback.QueryOrderCallback;

/**
 * 查单结果处理中间类
 */
class QueryCallback implements QueryOrderCallback {
    final PayActivity activity;

    QueryCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failed() {
        // A failed query gives this fixed message because no page or SDK text is available.
        String errorMessage = "未查询到支付结果";
        SdkLog.logInfo("show pay failed dialog, errorMessage = " + errorMessage);
        activity.runOnUiThread(new PayFailedRunnable(activity, errorMessage));
    }

    @Override
    public void success() {
        new LogSender().logAsync(1, "微信支付成功", activity.orderId);
        SdkLog.logInfo("show pay success dialog");
        activity.runOnUiThread(new PaySuccessRunnable(activity));
    }
}
