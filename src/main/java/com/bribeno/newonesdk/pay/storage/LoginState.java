package com.bribeno.newonesdk.pay.storage;

import android.content.Context;

import com.bribeno.newonesdk.device.Prefs;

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
                    instance.loggedIn = Prefs.getBoolean(context, "zxIsLogin");
                    instance.uid = Prefs.getString(context, "zxUid");
                    instance.token = Prefs.getString(context, "zxToken");
                    instance.phone = Prefs.getString(context, "zxPhone");
                }
            }
        }
        return instance;
    }


    public static synchronized void saveLoginState(final Context context, final boolean isLogin, final String phone, final String uid, final String token) {
        Prefs.putBoolean(context, "zxIsLogin", isLogin);
        Prefs.putString(context, "zxUid", uid);
        Prefs.putString(context, "zxToken", token);
        Prefs.putString(context, "zxPhone", phone);

        instance.loggedIn = isLogin;
        instance.phone = phone;
        instance.uid = uid;
        instance.token = token;
    }
}
