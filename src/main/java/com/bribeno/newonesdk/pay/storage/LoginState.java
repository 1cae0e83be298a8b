package com.bribeno.newonesdk.pay.storage;

import android.content.Context;

import com.valrira.commonlib.util.SpUtils;

public class LoginState {

    private static LoginState instance;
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
                    instance = new LoginState();
                    instance.loggedIn = SpUtils.getBoolean2(context, "zxIsLogin");
                    instance.uid = SpUtils.getString2(context, "zxUid");
                    instance.token = SpUtils.getString2(context, "zxToken");
                    instance.phone = SpUtils.getString2(context, "zxPhone");
                }
            }
        }
        return instance;
    }


    public static synchronized void saveLoginState(final Context context, final boolean isLogin, final String phone, final String uid, final String token) {
        SpUtils.putBoolean2(context, "zxIsLogin", isLogin);
        SpUtils.putString2(context, "zxUid", uid);
        SpUtils.putString2(context, "zxToken", token);
        SpUtils.putString2(context, "zxPhone", phone);

        instance.loggedIn = isLogin;
        instance.phone = phone;
        instance.uid = uid;
        instance.token = token;
    }
}
