/*
 * One method per Activity lifecycle or result event, each given the activity it concerns.
 * GameActivity forwards the same events to ChannelManager methods with matching names.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 需要游戏 Activity 生命周期的渠道实现此接口
 */
public interface ActivityLifecycleInterface {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Receives the same three values that Activity.onActivityResult gets.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

}
