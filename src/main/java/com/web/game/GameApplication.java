/*
 * Starts the channel layer when the process starts. It keeps the game page URL and version in
 * SpUtils under gameUrl and gameVersion.
 */
package com.web.game;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bribeno.newonesdk.device.AppExecutors;
import com.valrira.commonlib.interfaces.InitCallback;
import com.valrira.commonlib.util.SpUtils;

public class GameApplication extends Application {

    /**
     * One static set of executors for the whole process.
     */
    public static AppExecutors appExecutors = new AppExecutors();

    /**
     * 未升级过时加载的内置页面
     */
    private static final String BUNDLED_GAME_URL = "file:///android_asset/index.html";

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelManager.getInstance().init(this, new InitCallback() {
            @Override
            public void result(int code) {
                // The result code is only logged; nothing waits on it.
                Log.i("pay", "渠道初始化结果: " + code);
            }
        });
    }

    public static class GameVersion {
        public String url;
        public String version;

        public GameVersion(String url, String version) {
            this.url = url;
            this.version = version;
        }
    }

    public static GameVersion getGameVersion(Context context) {
        String url = SpUtils.getString(context, "gameUrl");
        // A null or empty saved URL falls back to the bundled page with an empty version, whatever
        // gameVersion holds.
        if (TextUtils.isEmpty(url)) {
            return new GameVersion(BUNDLED_GAME_URL, "");
        }
        return new GameVersion(url, SpUtils.getString(context, "gameVersion"));
    }

    public static void putGameVersion(Context context, GameVersion gameVersion) {
        // Both keys are written every time, so a later getGameVersion returns this pair.
        SpUtils.putString(context, "gameUrl", gameVersion.url);
        SpUtils.putString(context, "gameVersion", gameVersion.version);
    }
}
