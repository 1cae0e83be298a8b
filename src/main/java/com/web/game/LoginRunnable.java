/*
 * Calls the channel's login with fields read from the manager at run time.
 */
package com.web.game;

import android.app.Activity;
import android.util.Log;

import com.valrira.commonlib.util.LogUtil;

/**
 * 在主线程调用渠道的 login
 */
final class LoginRunnable implements Runnable {
    final ChannelManager manager;
    final Activity activity;

    LoginRunnable(ChannelManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Failures are caught and logged through LogUtil and under the pay tag; the page gets no
        // login callback for them.
        try {
            manager.channelSdk.login(activity, manager.jsActions);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("login", e);
            Log.e("pay", "调用渠道login失败", e);
        }
    }
}
