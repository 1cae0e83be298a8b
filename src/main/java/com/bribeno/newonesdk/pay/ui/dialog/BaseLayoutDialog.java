/*
 * Base for the SDK's dialogs: a subclass supplies its layout id, and onCreate builds a
 * transparent, untitled dialog that back and outside touches can't cancel. On show it lays a
 * full-window RelativeLayout over the decor view, holding a small centered LoginFormView, and
 * keeps it hidden. The shown subclasses call showContentLayout before a network request and
 * hideContentLayout in its callback, so the overlay blocks the form while the request runs. Window
 * width is reset on each focus change from screen width and orientation, and a nested listener
 * filters repeated clicks by view id.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bribeno.newonesdk.device.DisplayUtils;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.pay.ui.widget.LoginFormView;

import java.util.HashMap;

public abstract class BaseLayoutDialog extends Dialog {
    private Context context;
    /**
     * Created in show() and null before the first show, which is why the show and hide methods
     * check for null; each show() call adds a new overlay and replaces this reference.
     */
    private RelativeLayout contentLayout;

    public BaseLayoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Resource id passed to setContentView in onCreate; the shown subclasses resolve it by name
     * through ResourceUtil.
     */
    public abstract int getLayoutId();

    /**
     * Finishes the activity given to setOwnerActivity unless it is already finishing; with no
     * owner set it does nothing.
     */
    public final void closeOwnerActivity() {
        Activity owner = getOwnerActivity();
        if (owner != null && !owner.isFinishing()) {
            owner.finish();
        }
    }

    public final void hideContentLayout() {
        if (this.contentLayout != null) {
            // Turning off clickable lets taps reach the dialog's own controls again.
            this.contentLayout.setVisibility(View.GONE);
            this.contentLayout.setClickable(false);
            this.contentLayout.setEnabled(false);
        }
    }

    public final void showContentLayout() {
        if (this.contentLayout != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
            // Making the full-window overlay clickable absorbs taps, so the form underneath can't
            // be used until hideContentLayout runs.
            this.contentLayout.setClickable(true);
            this.contentLayout.setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside touches don't close the dialog, so closing is left to the dialog's
        // own controls and handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(getLayoutId());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the width is reapplied after a rotation or when focus
        // returns; the height keeps whatever the window attributes already hold.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Resources resources = this.context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Dialog width is a fraction of the screen width, depending on orientation
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a portrait screen 1080 px wide gives (int)(1080 * 0.85) = 918 px, and a
            // landscape width of 1920 px gives 1056 px.
            lp.width = (int) (screenWidth * 0.85d);
        } else {
            lp.width = (int) (screenWidth * 0.55d);
        }
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Full-window overlay with a centered 45dp view, hidden until showContentLayout()
        LoginFormView v = new LoginFormView(this.context);
        // 45 dp converted to pixels for the current density, used as both the width and the height
        // of the centered view.
        int wrapSize = DisplayUtils.dpToPx(this.context, 45.0d);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        this.contentLayout = new RelativeLayout(this.context);
        // The overlay covers the whole window.
        decorView.addView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.contentLayout.addView(v, lp);
        // Starts hidden; showContentLayout makes it visible and clickable.
        this.contentLayout.setVisibility(View.GONE);
    }

    /** Ignores a click when the same view id was clicked less than 500 ms before. */
    public static abstract class DebouncedClickListener implements View.OnClickListener {
        /**
         * Static, so it is shared by every subclass and every dialog: two different views with the
         * same id debounce each other, and entries are never removed.
         */
        private static HashMap<Integer, Long> lastClickTimes = new HashMap<>();

        public abstract void onViewClicked(View view);

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Long lastTime = lastClickTimes.get(id);
            long now = System.currentTimeMillis();
            // The time is stored even when the click is dropped, so a run of rapid taps keeps
            // being dropped until there is a 500 ms pause.
            lastClickTimes.put(id, now);
            // Example: taps at 0, 300 and 900 ms run the first, drop the second (300 - 0 < 500)
            // and run the third (900 - 300 = 600).
            if (lastTime == null || now - lastTime >= 500) {
                onViewClicked(v);
            } else {
                SdkLog.logDebug("double click a view");
            }
        }
    }
}
