/*
 * Calls the channel's exit with the manager's channelSdk and jsActions as they are when run.
 */
package com.web.game;

import android.app.Activity;
import android.util.Log;

import com.valrira.commonlib.util.LogUtil;

/**
 * 在主线程调用渠道的 exit
 */
final class ExitRunnable implements Runnable {
    final ChannelManager manager;
    final Activity activity;

    ExitRunnable(ChannelManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A throw from the channel is caught and logged twice, and the page gets no callback for
        // it.
        try {
            manager.channelSdk.exit(activity, manager.jsActions);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("exit", e);
            Log.e("pay", "调用渠道exit失败", e);
        }
    }
}
