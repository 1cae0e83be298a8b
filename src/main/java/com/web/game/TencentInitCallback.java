/*
 * Receives the two QbSdk pre-init callbacks for the X5 core and the WebView and only writes them
 * to the pay log; the held manager is not used here.
 */
package com.web.game;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * X5 内核初始化结果，仅记录日志
 */
final class TencentInitCallback implements QbSdk.PreInitCallback {
    final ChannelManager manager;

    TencentInitCallback(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCoreInitFinished() {
        Log.i("pay", "X5内核初始化完成");
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        Log.i("pay", "X5 WebView初始化完成, isX5Core = " + isX5Core);
    }
}
