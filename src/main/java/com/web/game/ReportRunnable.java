/*
 * When run, calls the channel SDK's report with the stored context and game data. Any Throwable it
 * raises is logged to both loggers instead of leaving run.
 */
package com.web.game;

import android.content.Context;
import android.util.Log;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.util.LogUtil;

/**
 * 在主线程向渠道上报游戏数据
 */
final class ReportRunnable implements Runnable {
    final ChannelManager manager;
    final Context context;
    final GameData gameData;

    ReportRunnable(ChannelManager manager, Context context, GameData gameData) {
        this.manager = manager;
        this.context = context;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        // Catches Throwable rather than Exception, so errors thrown inside the channel SDK also
        // stay inside run.
        try {
            manager.channelSdk.report(context, gameData);
        } catch (Throwable e) {
            LogUtil.logWarnWithThrowable("report", e);
            Log.e("pay", "调用渠道report失败", e);
        }
    }
}
