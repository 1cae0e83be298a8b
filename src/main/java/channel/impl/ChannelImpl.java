/*
 * Adapts PayManager to the ChannelSdk interface the game layer calls. Login, pay and exit pass the
 * page's JsActions to small callback classes, and those classes turn SDK events back into
 * JsActions calls. The only shared state is the last GameData given to report. Pay attaches it to
 * the next order; until report is called it is null and no game info is sent.
 */
package channel.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.PayParams;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;
import com.valrira.commonlib.interfaces.ChannelSdk;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.interfaces.JsActions;

import java.math.BigDecimal;

/**
 * 渠道实现：接入手机号登录与支付 SDK
 */
public class ChannelImpl implements ChannelSdk {

    /**
     * Created at class load, so getInstance always returns this one object and every caller shares
     * its gameData.
     */
    private static final ChannelImpl instance = new ChannelImpl();

    /**
     * 最近一次上报的游戏数据，用作下次支付的角色信息
     */
    private GameData gameData;

    public static ChannelImpl getInstance() {
        return instance;
    }

    @Override
    public void init(Application app, InitCallback callback) {
        PayManager.getInstance().init(app, false, null);
        // Reports code 1 as soon as PayManager.init returns, without waiting for any SDK callback.
        callback.result(1);
    }

    @Override
    public void login(Activity act, JsActions callbacks) {
        PayManager.getInstance().login(act, new ChannelLoginCallback(act, callbacks));
    }

    /**
     * price 单位为元，SDK 的 amount 单位为分
     */
    @Override
    public void pay(Activity act, PayData payData, JsActions callbacks) {
        // Converts yuan to fen by moving the decimal point two places: price 6 becomes 600 and
        // 6.48 becomes 648. intValue drops any digits past the second decimal.
        PayParams.Builder builder = new PayParams.Builder()
                .setAmount(new BigDecimal(payData.price).movePointRight(2).intValue())
                .setOrderId(payData.orderId)
                .setProductName(payData.productName)
                .setProductDesc(payData.productDesc)
                .setCallbackUrl(payData.callbackUrl)
                .setUserExtend(payData.extend);
        // The role fields come from the most recent report. Two GameInfo slots are left null and
        // the level is sent as text.
        if (gameData != null) {
            builder.setGameInfo(new PayParams.GameInfo(gameData.roleId, null,
                    String.valueOf(gameData.roleLevel), gameData.roleName, gameData.sociaty,
                    gameData.areaName, null));
        }
        PayManager.getInstance().pay(act, builder.build(), new ChannelPayCallback(payData, callbacks));
    }

    @Override
    public void exit(Activity act, JsActions callbacks) {
        ExitClickListener listener = new ExitClickListener(callbacks);
        // The dialog can't be cancelled, so back or an outside tap won't close it. One listener
        // serves both buttons and tells them apart by which.
        new AlertDialog.Builder(act)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", listener)
                .setNegativeButton("取消", listener)
                .show();
    }

    @Override
    public void report(Context ctx, GameData gameData) {
        this.gameData = gameData;
    }

    @Override
    public void realName(Activity act, JsActions callbacks) {
        // Answers only from the stored login state: 1 when LoginState says logged in, otherwise 0.
        boolean loggedIn = LoginState.getLoginState(act).loggedIn;
        callbacks.onRealName(JsActions.Params.makeRealNameParams(loggedIn ? 1 : 0));
    }
}
