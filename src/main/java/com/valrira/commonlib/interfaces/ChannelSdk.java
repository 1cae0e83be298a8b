/*
 * Each distribution channel implements this. init runs against the Application and reports through
 * an InitCallback, and login, pay, exit and realName take an Activity and report outcomes through
 * the JsActions callbacks. report takes only a Context and GameData, with no callback.
 */
package com.valrira.commonlib.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

/**
 * @Description 各渠道按需实现
 */
public interface ChannelSdk {

    void init(Application app, InitCallback callback);

    void login(Activity act, JsActions callbacks);

    void pay(Activity act, PayData payData, JsActions callbacks);

    void exit(Activity act, JsActions callbacks);

    void report(Context ctx, GameData gameData);

    void realName(Activity act, JsActions callbacks);

}
