/*
 * Calls the channel's realName with the manager's channelSdk and jsActions as they are when run.
 */
package com.web.game;

import android.app.Activity;
import android.util.Log;

import com.valrira.commonlib.util.LogUtil;

/**
 * 在主线程调用渠道的 realName
 */
final class RealNameRunnable implements Runnable {
    final ChannelManager manager;
    final Activity activity;

    RealNameRunnable(ChannelManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A throw is logged and swallowed, so in that case no onRealName reaches the page.
        try {
            manager.channelSdk.realName(activity, manager.jsActions);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("realName", e);
            Log.e("pay", "调用渠道realName失败", e);
        }
    }
}
