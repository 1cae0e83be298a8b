/*
 * Sends the shell's page actions as JSON through host.js and checks what each one changes: the
 * GameActivity's mask and webView, the clipboard, files under filesDir/web, the saved game version
 * and the callbacks recorded in host.calls. The upgrade tests download a zip that servePack builds
 * in memory and serves from a local HttpServer. That server is created on the first servePack call
 * and stopped in tearDown before Host is reset.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.bribeno.newonesdk.pay.storage.LoginState;
import com.sun.net.httpserver.HttpServer;
import com.valrira.commonlib.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The shell's page jobs, called through JsBridge.callAndroid as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShellPageTest {

    /**
     * Created only by servePack; it stays null in tests that serve no pack.
     */
    private HttpServer packServer;

    @After
    public void tearDown() {
        if (packServer != null) {
            // A delay of 0 stops the server without waiting for open exchanges.
            packServer.stop(0);
        }
        Host.reset();
    }

    @Test
    public void hideFirstLoadingHidesTheMask() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"hideFirstLoading\"}");
        assertEquals(View.GONE, host.game().maskView.getVisibility());
    }

    @Test
    public void getAppInfoAnswersTheAppsFactsAndCountsStarts() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"getAppInfo\"}");
        JSONObject info = host.last("onAppInfoResult");
        for (String key : new String[]{"sdkVersionName", "model", "platform", "manufacture", "sdkVersionCode",
                "androidVersionName", "androidVersionCode", "appVersionCode", "appVersionName", "appName",
                "packageName", "mac", "gameId", "platId", "screenWidth", "screenHeight", "screenIsPortrait",
                "uuid", "openTimes", "networkType", "hasNotch", "displayFrame"}) {
            // Passing the key as the message names the missing key when this fails.
            assertTrue(key, info.has(key));
        }
        // The code goes out as the string "152", while gameId goes out as the number 1001.
        assertEquals("152", info.getString("sdkVersionCode"));
        assertEquals(1001, info.getInt("gameId"));
        assertEquals(1, info.getInt("openTimes"));
        // The first start counts as 1, and the uuid is 32 characters long.
        assertEquals(32, info.getString("uuid").length());

        // the app started again: a new process counts one more start and keeps the uuid
        ReflectionHelpers.setStaticField(DeviceInfo.class, "timesLoaded", false);
        host.js("{\"action\":\"getAppInfo\"}");
        assertEquals(2, host.last("onAppInfoResult").getInt("openTimes"));
        assertEquals(info.getString("uuid"), host.last("onAppInfoResult").getString("uuid"));
    }

    @Test
    public void copyToClipPutsTheTextOnTheClipboard() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"copyToClip\",\"params\":{\"content\":\"邀请码 ABC123\"}}");
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(host.last("onCopySuccess"));
    }

    @Test
    public void upgradePackDownloadsUnzipsAndRuntimeStartLoadsTheNewVersion() throws Exception {
        Host host = Host.start(null);
        String url = servePack("<html>v2</html>");
        host.js("{\"action\":\"upgradePack\",\"params\":{\"version\":\"2.0\",\"url\":\"" + url + "\"}}");

        assertNotNull(host.last("onUpgradeComplete"));
        // The last progress report reaches 100 before completion.
        assertEquals(100, host.last("onUpgradeProgress").getInt("rate"));
        // The pack is unpacked into filesDir/web/<version>, keeping its own folders, and the saved
        // game version points there.
        File index = new File(host.app.getFilesDir(), "web/2.0/index.html");
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals("2.0", GameApplication.getGameVersion(host.app).version);

        host.js("{\"action\":\"runtimeStart\"}");
        // runtimeStart loads the saved version's index by its plain file path.
        assertEquals(index.getPath(), shadowOf(host.game().webView).getLastLoadedUrl());
    }

    @Test
    public void upgradePackRefusesAVersionOutsideWebAndReportsAFailedDownload() throws Exception {
        Host host = Host.start(null);
        String url = servePack("x");
        // A version that would climb out of web is refused before any download, and the error text
        // is the last call's params.
        host.js("{\"action\":\"upgradePack\",\"params\":{\"version\":\"../../shared_prefs\",\"url\":\"" + url + "\"}}");
        assertEquals("upgradePack: invalid version", host.calls.get(host.calls.size() - 1).getString("params"));

        // Only /pack.zip has a handler, so the server answers this path with an error status; the
        // failure reports isServerError = true, and the version saved stays "".
        host.js("{\"action\":\"upgradePack\",\"params\":{\"version\":\"3.0\",\"url\":\"" + url.replace("pack.zip", "missing.zip") + "\"}}");
        assertTrue(host.calls.get(host.calls.size() - 1).getString("params").contains("isServerError = true"));
        assertNull(host.last("onUpgradeComplete"));
        assertEquals("", GameApplication.getGameVersion(host.app).version);
    }

    @Test
    public void clearFileCacheKeepsOnlyTheCurrentVersion() throws Exception {
        Host host = Host.start(null);
        File web = new File(host.app.getFilesDir(), "web");
        for (String version : new String[]{"1.0", "2.0", "3.0"}) {
            assertTrue(new File(web, version + "/js").mkdirs());
            Files.write(new File(web, version + "/js/game.js").toPath(), new byte[]{1});
        }
        // Marks 2.0 as the current version, as a finished upgrade would.
        GameApplication.putGameVersion(host.app, new GameApplication.GameVersion(new File(web, "2.0/index.html").getPath(), "2.0"));

        host.js("{\"action\":\"clearFileCache\"}");
        String[] left = web.list();
        // Of the three version folders only the current one is left, with its files.
        assertEquals(1, left.length);
        assertEquals("2.0", left[0]);
        assertTrue(new File(web, "2.0/js/game.js").exists());
    }

    @Test
    public void exitAsksFirstAndFinishesOnlyOnConfirm() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"exit\"}");
        // button2 is the dialog's negative button and button1 its positive one; cancelling sends
        // onExitCancel and the game keeps running.
        host.click("button2");
        assertNotNull(host.last("onExitCancel"));
        assertFalse(host.game().isFinishing());

        host.js("{\"action\":\"exit\"}");
        host.click("button1");
        assertNotNull(host.last("onExitConfirm"));
        // Only a confirm finishes the game, and the page still hears onDestroy.
        assertTrue(host.game().isFinishing());
        assertNotNull(host.last("onDestroy"));
    }

    @Test
    public void realNameIsOneOnlyWithALoggedInPhone() throws Exception {
        Host host = Host.start(null);
        host.js("{\"action\":\"realName\"}");
        // With no saved login the answer is 0; a saved, logged-in phone makes it 1.
        assertEquals(0, host.last("onRealName").getInt("code"));

        LoginState.saveLoginState(host.app, true, "13800138000", "100001", "token");
        host.js("{\"action\":\"realName\"}");
        assertEquals(1, host.last("onRealName").getInt("code"));
    }

    @Test
    public void thePageHearsTheLifecycleAndItsConsoleErrors() throws Exception {
        Host host = Host.start(null);
        // The page hears onResume as soon as the game starts.
        assertNotNull(host.last("onResume"));
        WebChromeClient chrome = shadowOf(host.game().webView).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage("loading", "file:///android_asset/game.js", 3, ConsoleMessage.MessageLevel.LOG));
        host.settle();
        // A LOG-level console message is not passed to the page.
        assertNull(host.last("onConsoleError"));
        chrome.onConsoleMessage(
                new ConsoleMessage("boom is not defined", "file:///android_asset/game.js", 12, ConsoleMessage.MessageLevel.ERROR));
        host.settle();
        JSONObject error = host.last("onConsoleError");
        assertEquals("boom is not defined", error.getString("message"));
        // An ERROR-level message reaches the page with its text and line number.
        assertEquals(12, error.getInt("lineNumber"));

        host.js("{\"action\":\"login\"}");
        // Opening the login dialog pauses the game, and closing it resumes it, so onResume is the
        // last call.
        assertNotNull(host.last("onPause"));
        host.click("zx_close");
        assertEquals("onResume", host.calls.get(host.calls.size() - 1).getString("action"));
    }

    /** Serves a game pack, a zip holding index.html and js/game.js, and gives its url. */
    private String servePack(String index) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream in the try writes the zip's end, so zip holds a complete
        // archive before it is served.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(index.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("js/game.js"));
            out.write("start();".getBytes(StandardCharsets.UTF_8));
        }
        if (packServer == null) {
            // Port 0 lets the system pick a free port; the url below reads the port it got.
            packServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            packServer.start();
        }
        packServer.createContext("/pack.zip", exchange -> {
            // The length is known in advance, so the header gives the exact size before the bytes
            // are written.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip.toByteArray());
            }
        });
        return "http://localhost:" + packServer.getAddress().getPort() + "/pack.zip";
    }
}
