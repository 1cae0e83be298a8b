/*
 * Drives the app under Robolectric as Android and a user would. A stack of activity controllers
 * mirrors the back stack: intents the app starts are launched, finishing activities are paused,
 * stopped and destroyed, and the new top is resumed. Each action ends in settle, which repeats
 * main-looper runs, activity handling and executor checks until all are quiet. Meanwhile it
 * records each CallJs script the game WebView evaluated and each new toast. Views are found by
 * resource name in the top window, where a showing dialog comes before the activity. reset
 * restores static state between tests.
 */
package com.web.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bribeno.newonesdk.device.AppExecutors;
import com.bribeno.newonesdk.host.SdkHost;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.storage.AppConfig;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.ui.dialog.BaseLayoutDialog;
import com.bribeno.newonesdk.pay.ui.dialog.LoginDialog;
import com.valrira.commonlib.util.DeviceInfo;
import com.web.game.bridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import channel.impl.ChannelImpl;
import stub.server.SdkServerStub;

/**
 * Plays Android's part around the app under Robolectric: starts the activities the app asks for,
 * pauses, resumes and destroys them, lets the main looper and the app's background work settle,
 * and records every CallJs payload the page receives and every toast. The start harness and the
 * tests share it.
 */
public final class Host {

    /**
     * Shared by all Host instances and tests, created lazily once.
     */
    private static SdkServerStub server;

    public final Application app = RuntimeEnvironment.getApplication();
    /** Each CallJs payload the page received, in order. */
    public final List<JSONObject> calls = new ArrayList<>();
    /**
     * Toast texts in the order shown.
     */
    public final List<String> toasts = new ArrayList<>();
    /**
     * Back stack, oldest first; the last element is the top.
     */
    private final List<Screen> stack = new ArrayList<>();
    private final PrintStream out;
    /**
     * Shadow of the main looper, used to run its tasks one at a time.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    /**
     * The most recently launched GameActivity, whose WebView is watched for CallJs scripts.
     */
    private GameActivity game;
    /**
     * The last evaluated script already recorded, so collect adds each call only once.
     */
    private String lastScript;
    /**
     * Wall-clock time of the previous click, 0 before the first.
     */
    private long lastClick;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * Starts true because setup() brings a new activity to the resumed state.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private Host(PrintStream out) {
        this.out = out;
    }

    /** The SDK server stand-in, started once at the address of meta-data zx_sdk_host. */
    public static SdkServerStub server() throws Exception {
        if (server == null) {
            // The stub listens at the address given in the app's meta-data.
            server = new SdkServerStub(DeviceInfo.getMetaString(RuntimeEnvironment.getApplication(), "zx_sdk_host"));
        }
        return server;
    }

    /** Starts the game from the launcher; out, when given, gets what the page and user see. */
    public static Host start(PrintStream out) throws Exception {
        // The stub server must exist before the app starts calling it.
        server();
        Host host = new Host(out);
        host.launch(new Intent(host.app, GameActivity.class));
        // Start-up work and any activities it opens are run to completion before returning.
        host.settle();
        return host;
    }

    public GameActivity game() {
        return game;
    }

    public Activity top() {
        // Null when no activity is on the stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The page calls the bridge. */
    public void js(String json) {
        // The bridge object the activity registered on its WebView.
        JsBridge bridge = (JsBridge) shadowOf(game.webView).getJavascriptInterface(GameActivity.JS_INTERFACE_NAME);
        bridge.callAndroid(json);
        settle();
    }

    public void type(String id, String text) {
        ((TextView) usableView(id)).setText(text);
        // Lets any text watchers' work finish.
        settle();
    }

    /** Clicks a view of the window on top; like a person, never twice within half a second. */
    public void click(String id) throws InterruptedException {
        View view = usableView(id);
        // Sleeps until 600 ms after the previous click; a click 200 ms after the last one waits
        // 400 ms.
        long wait = lastClick + 600 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
        settle();
    }

    /** Lets time pass on the main looper, running each task when it is due. */
    public void waitSeconds(double seconds) {
        // End time on the simulated uptime clock.
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        long now;
        while ((now = SystemClock.uptimeMillis()) < end) {
            Duration next = mainLooper.getNextScheduledTaskTime();
            // With no task queued (zero) or one due after end, it jumps to end; otherwise it jumps
            // to the task time, never before now. For now 1000, end 1500 and a task at 1200:
            // advance 200 and settle, then jump the last 300.
            long target = next.isZero() || next.toMillis() > end ? end : Math.max(next.toMillis(), now);
            ShadowSystemClock.advanceBy(Duration.ofMillis(target - now));
            settle();
        }
    }

    /** Saves what the window on top shows as a PNG (needs native graphics). */
    public void shot(File file) throws Exception {
        View view = window();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = topDialog();
        if (dialog != null) {
            // Android gives a dialog that shows the focus, and the SDK's dialogs size themselves then
            dialog.onWindowFocusChanged(true);
            // A positive width set on the dialog window wins; MATCH_PARENT and WRAP_CONTENT are
            // negative and fall back to the screen width.
            int dialogWidth = dialog.getWindow().getAttributes().width;
            width = dialogWidth > 0 ? dialogWidth : width;
            // Exact width with unspecified height, then layout to the measured size, so getWidth
            // and getHeight below are set for the dialog; an activity view keeps its current
            // layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // ARGB_8888 bitmap the size of the laid-out view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print("shot " + file);
    }

    /** The params of the last CallJs with this action, or null when the page got none. */
    public JSONObject last(String action) {
        // Searches newest first, so the latest matching call wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).optString("action").equals(action)) {
                JSONObject params = calls.get(i).optJSONObject("params");
                // A matching call without params gives an empty object, not null.
                return params == null ? new JSONObject() : params;
            }
        }
        return null;
    }

    /** The window on top: the newest showing dialog of a live activity, else the top activity. */
    public View window() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private static Dialog topDialog() {
        // Shown dialogs in the order they appeared; scanned newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Activity owner = dialog.getOwnerActivity();
            // Skips dismissed dialogs and those whose owner activity is destroyed; dialogs with no
            // owner count.
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                return dialog;
            }
        }
        return null;
    }

    public View view(String id) {
        // getIdentifier returns 0 for an unknown name, so app ids are tried before framework ids.
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (res == 0) {
            res = app.getResources().getIdentifier(id, "id", "android");
        }
        View view = window().findViewById(res);
        if (view == null) {
            throw new IllegalArgumentException("no view " + id + " in the window on top");
        }
        return view;
    }

    /** A view of the window on top that a person can use: shown and enabled. */
    private View usableView(String id) {
        View view = view(id);
        // isShown also requires every ancestor to be visible.
        if (!view.isShown()) {
            throw new IllegalArgumentException("view " + id + " is not shown in the window on top");
        }
        if (!view.isEnabled()) {
            throw new IllegalArgumentException("view " + id + " is not enabled in the window on top");
        }
        return view;
    }

    /** The texts the window on top shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View window = window();
        if (window != null) {
            collectTexts(window, texts);
        }
        return texts;
    }

    public void printWindow() {
        String page = "";
        // Page URL and mask state are added only while the game activity is on top.
        if (top() == game && game != null) {
            page = "page " + shadowOf(game.webView).getLastLoadedUrl()
                    + (game.maskView.getVisibility() == View.VISIBLE ? ", mask shown" : ", mask hidden") + " | ";
        }
        print("window " + (top() == null ? "(none)" : top().getClass().getSimpleName()) + ": "
                + page + String.join(" | ", texts()));
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips invisible and gone subtrees entirely.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; texts come in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper and waits for the app's background work until nothing is left. */
    public void settle() {
        // Real-time limit of 60 s for the whole settle.
        long deadline = System.currentTimeMillis() + 60_000;
        // Requires three quiet rounds in a row, about 30 ms apart, so work posted back to the main
        // looper just after an executor goes idle is still handled.
        for (int quiet = 0; quiet < 3; ) {
            // Non-short-circuit | so activities are handled even when looper tasks ran.
            if (runMainLooper() | handleActivities()) {
                quiet = 0;
                continue;
            }
            // A busy executor resets the quiet count.
            quiet = executorsIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the app did not settle");
            }
            sleep(10);
        }
    }

    private boolean runMainLooper() {
        // Picks up anything evaluated before this run.
        collect();
        boolean ran = false;
        while (!mainLooper.isIdle()) {
            mainLooper.runOneTask();
            // The shadow keeps only the last evaluated script, so collecting after each task keeps
            // earlier scripts from being overwritten.
            collect();
            ran = true;
        }
        return ran;
    }

    private void collect() {
        if (game != null) {
            String script = shadowOf(game.webView).getLastEvaluatedJavascript();
            // A different string object from the last recorded one counts as a new call.
            if (script != null && script != lastScript) {
                lastScript = script;
                // Strips the javascript:CallJs(' prefix and the two trailing characters ') to
                // leave the escaped JSON.
                String json = unescape(script.substring("javascript:CallJs('".length(), script.length() - 2));
                try {
                    calls.add(new JSONObject(json));
                } catch (JSONException e) {
                    // Text that is not JSON fails the run with that text as the message.
                    throw new IllegalStateException(json, e);
                }
                print("CallJs " + json);
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Adds only toasts beyond those already recorded, reading each text from its shadow.
        while (toasts.size() < shown.size()) {
            String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts.size())), "text");
            toasts.add(text);
            print("toast " + text);
        }
    }

    /** Undoes JsBridge.callJs's escaping of the JSON text. */
    private static String unescape(String text) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash before a backslash or quote is dropped and the following character kept,
            // so backslash-quote becomes a single quote.
            if (c == '\\' && (text.charAt(i + 1) == '\\' || text.charAt(i + 1) == '\'')) {
                c = text.charAt(++i);
            }
            json.append(c);
        }
        return json.toString();
    }

    private boolean handleActivities() {
        boolean changed = false;
        Intent intent;
        // Launches every intent the app has started since the last check.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            launch(intent);
            changed = true;
        }
        // Walks from the top down so removals leave the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                // Only a resumed screen is paused first; one already paused by a launch goes
                // straight to stop.
                if (screen.resumed) {
                    screen.controller.pause();
                    collect();
                }
                screen.controller.stop();
                collect();
                screen.controller.destroy();
                collect();
                stack.remove(i);
                print("finished " + screen.controller.get().getClass().getSimpleName());
                changed = true;
            }
        }
        // Resumes the new top when a finish exposed a paused screen.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.resume();
            stack.get(stack.size() - 1).resumed = true;
            changed = true;
        }
        return changed;
    }

    private void launch(Intent intent) {
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // No component means an implicit intent meant for another app.
        if (intent.getComponent() == null) {
            // another app (WeChat): it comes to the front, then the user returns
            print("external " + intent.getDataString());
            if (top != null) {
                // Pausing then resuming mimics leaving for the other app and coming back.
                top.controller.pause().resume();
            }
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // For a singleTop activity of the same class already on top and not finishing, the
            // intent goes to onNewIntent instead of a new instance.
            if (top != null && top.controller.get().getClass() == type && !top.controller.get().isFinishing()
                    && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                top.controller.pause().newIntent(intent).resume();
                print("new intent " + type.getSimpleName() + " " + intent.getAction());
                return;
            }
            // The old top is paused before the new activity is built, as Android orders it.
            if (top != null && top.resumed) {
                top.controller.pause();
                top.resumed = false;
                collect();
            }
            // setup() runs create, start and resume.
            Screen screen = new Screen(Robolectric.buildActivity(type, intent).setup());
            stack.add(screen);
            // Keeps the game activity so its WebView can be watched.
            if (screen.controller.get() instanceof GameActivity) {
                game = (GameActivity) screen.controller.get();
            }
            print("started " + type.getSimpleName() + (intent.getAction() == null ? "" : " " + intent.getAction()));
        } catch (Exception e) {
            // Wraps checked exceptions such as a missing class or activity info.
            throw new IllegalStateException(e);
        }
    }

    private static boolean executorsIdle() {
        List<Executor> executors = new ArrayList<>();
        // The SDK's and the app's executors, four from each.
        for (AppExecutors appExecutors : new AppExecutors[]{PayManager.getInstance().executor, GameApplication.appExecutors}) {
            executors.add(appExecutors.getExecutor());
            executors.add(appExecutors.networkIO());
            executors.add(appExecutors.diskIO());
            executors.add(appExecutors.getSerialExecutor());
        }
        // Plus the shared AsyncTask pool.
        executors.add(AsyncTask.THREAD_POOL_EXECUTOR);
        for (Executor executor : executors) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            // An executor counts as idle only with no active thread and an empty queue.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Robolectric keeps the app's static state from one test to the next: after each test, let
     * the background work end and put the singletons back as a new process has them.
     */
    public static void reset() {
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits at most 10 s for background work, then resets regardless.
        while (!executorsIdle() && System.currentTimeMillis() < deadline) {
            sleep(10);
        }
        // Marks the channel as not initialised so the next start runs init again.
        ReflectionHelpers.setField(ChannelManager.getInstance(), "initialized", false);
        ChannelManager.getInstance().setJsActions(null);
        JsBridge.paying = false;
        PayManager payManager = PayManager.getInstance();
        ReflectionHelpers.setField(payManager, "sdkInitialized", false);
        ReflectionHelpers.setField(payManager, "payInProgress", false);
        ReflectionHelpers.setField(payManager, "loggingIn", false);
        ReflectionHelpers.setField(payManager, "retryCount", 0);
        ReflectionHelpers.setStaticField(LoginState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "timesLoaded", false);
        // Empties the map of recorded click times kept by the dialogs' click listener.
        ReflectionHelpers.<Map<?, ?>>getStaticField(BaseLayoutDialog.DebouncedClickListener.class, "lastClickTimes").clear();
        LoginDialog.countdownSeconds = 60;
        ReflectionHelpers.setField(ChannelImpl.getInstance(), "gameData", null);
        PayTask.setAnswerPaidForTest(false);
        // Clears the host override that a test may set on SdkHost.
        ReflectionHelpers.setStaticField(SdkHost.class, "host", null);
    }
}
