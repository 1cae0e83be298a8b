/*
 * Screen helpers that read orientation from the current configuration and the window's visible
 * frame.
 */
package com.valrira.commonlib.notch.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

public class ScreenUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 窗口可见的显示区域
     */
    public static Rect getDisplayFrame(Activity activity) {
        Rect rect = new Rect();
        // The frame leaves out areas covered by system windows such as the status bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

}
