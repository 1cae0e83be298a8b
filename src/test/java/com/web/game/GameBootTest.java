/*
 * Checks app start-up under Robolectric through Host. A launch must give the pay manager the
 * application, log a channel init result of 1 and load the bundled page with the bridge
 * registered. With an empty appId, init must log result 2 instead. Host.reset runs after each test
 * to clear the static state both tests touch.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.storage.AppConfig;
import com.web.game.bridge.JsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameBootTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void launchInitialisesTheChannelAndLoadsTheBundledPageWithTheBridge() throws Exception {
        // A null stream means nothing is printed.
        Host host = Host.start(null);

        // The pay manager holds the very same Application object.
        assertSame(host.app, PayManager.getInstance().appContext);
        assertTrue(ShadowLog.getLogsForTag("pay").stream().anyMatch(log -> log.msg.equals("渠道初始化结果: 1")));
        // The game activity's WebView, checked through its shadow.
        ShadowWebView webView = shadowOf(host.game().webView);
        assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("JsBridge") instanceof JsBridge);
        // The mask view is still visible once start-up has settled.
        assertEquals(View.VISIBLE, host.game().maskView.getVisibility());
        try (InputStream page = host.app.getAssets().open("index.html")) {
            // The bundled page defines the CallJs function that the native side evaluates.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function CallJs(json)"));
        }
    }

    @Test
    public void aChannelThatFailsToInitialiseIsAnsweredTwo() {
        // Resets first so the channel is no longer marked initialised by the application's own
        // start.
        Host.reset();
        // Blanks the appId on the config singleton that the next init reads.
        AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).appId = "";
        // Runs the application's onCreate again to repeat channel init with the blank appId.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(ShadowLog.getLogsForTag("pay").stream().anyMatch(log -> log.msg.equals("渠道初始化结果: 2")));
    }
}
