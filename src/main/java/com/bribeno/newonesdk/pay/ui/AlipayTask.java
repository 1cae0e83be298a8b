/*
 * Runs the Alipay SDK payment call off the main thread and passes the result map to PayActivity's
 * handler as message 101, which turns it into the success or failure dialog.
 */
package com.bribeno.newonesdk.pay.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bribeno.newonesdk.device.SdkLog;

import java.util.Map;

class AlipayTask implements Runnable {
    final PayActivity activity;

    final String payInfo;

    AlipayTask(PayActivity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口
        boolean showLoading = true;
        // payV2 blocks until the payment finishes, which is why this task runs on the network
        // executor; the second argument asks the SDK to show its loading indicator.
        Map<String, String> result = alipay.payV2(payInfo, showLoading);
        SdkLog.logInfo(result.toString());
        Message msg = new Message();
        msg.what = 101;
        msg.obj = result;
        // 支付页已销毁时 proxyHandler 为 null
        PayActivity.ProxyHandler handler = PayActivity.proxyHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
