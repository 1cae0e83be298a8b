/*
 * Holds the signed-in user's uid, token, phone and login flag, loaded once from shared preferences
 * into a singleton. saveLoginState writes each value to preferences first and then updates the
 * same in-memory instance, so readers of getLoginState and the stored values agree after a login
 * or logout.
 */
package com.bribeno.newonesdk.pay.storage;

import android.content.Context;

import com.valrira.commonlib.util.SpUtils;

public class LoginState {

    private static volatile LoginState instance;
    public String uid;
    public String token;
    public String phone;

    /**
     * 是否登录
     */
    public boolean loggedIn;


    private LoginState() {
    }

    public static LoginState getLoginState(final Context context) {
        if (instance == null) {
            synchronized (LoginState.class) {
                if (instance == null) {
                    LoginState state = new LoginState();
                    state.loggedIn = SpUtils.getBoolean(context, "zxIsLogin");
                    state.uid = SpUtils.getString(context, "zxUid");
                    state.token = SpUtils.getString(context, "zxToken");
                    state.phone = SpUtils.getString(context, "zxPhone");
                    instance = state;
                }
            }
        }
        return instance;
    }


    public static synchronized void saveLoginState(final Context context, final boolean isLogin, final String phone, final String uid, final String token) {
        SpUtils.putBoolean(context, "zxIsLogin", isLogin);
        SpUtils.putString(context, "zxUid", uid);
        SpUtils.putString(context, "zxToken", token);
        SpUtils.putString(context, "zxPhone", phone);

        // Makes sure the singleton exists before its fields are overwritten; without it, instance
        // could still be null on the first save and the assignments below would throw.
        getLoginState(context);
        instance.loggedIn = isLogin;
        instance.phone = phone;
        instance.uid = uid;
        instance.token = token;
    }
}
