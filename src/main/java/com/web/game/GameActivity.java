/*
 * Hosts the game page in a full-screen WebView under a solid mask view. It wires page console
 * errors and the JsBridge interface, then loads the saved or bundled game URL. Each lifecycle and
 * result event goes to the ChannelManager singleton after the framework's own handling, except
 * onDestroy, which notifies the channel first.
 */
package com.web.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.valrira.commonlib.interfaces.JsActions;
import com.web.game.bridge.JsBridge;

public class GameActivity extends Activity {

    /**
     * 页面通过 window.JsBridge.callAndroid(json) 调用 Java
     */
    public static final String JS_INTERFACE_NAME = "JsBridge";

    public View maskView;
    WebView webView;
    private ChannelManager channelManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelManager = ChannelManager.getInstance();
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        // Both the page and the bridge need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView);
        // 首屏遮罩，页面调用 hideFirstLoading 后隐藏
        maskView = new View(this);
        maskView.setBackgroundColor(Color.rgb(0x1f, 0x3a, 0x5f));
        // Added after the WebView, so FrameLayout draws it on top and hides the page until it is
        // removed.
        root.addView(maskView);
        setContentView(root);

        // Built before the chrome client so that its jsActions can receive console errors.
        final JsBridge jsBridge = new JsBridge(this, webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Only ERROR-level messages go to the page, with line, source and text; the
                // default handling still runs.
                if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    jsBridge.jsActions.onConsoleError(JsActions.Params.makeConsoleErrorParams(
                            message.lineNumber(), message.sourceId(), message.message()));
                }
                return super.onConsoleMessage(message);
            }
        });
        // Registered before loadUrl so the interface exists when the page's scripts first run.
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME);
        // getGameVersion gives the saved URL, or the bundled asset page when none is saved.
        webView.loadUrl(GameApplication.getGameVersion(this).url);
        channelManager.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channelManager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channelManager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channelManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Channel cleanup runs before super.onDestroy, while the activity is still intact.
        channelManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channelManager.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channelManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channelManager.onConfigurationChanged(this, newConfig);
    }
}
