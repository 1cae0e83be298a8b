/*
 * Singleton that reads cutout information for an activity's window and passes it to a callback on
 * the calling thread.
 */
package com.valrira.commonlib.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchManager {

    private static final NotchManager instance = new NotchManager();

    public static NotchManager getInstance() {
        return instance;
    }

    /**
     * 总会回调 onResult；系统提供 DisplayCutout 时以其为准
     */
    public void checkNotch(Activity activity, NotchScreen.NotchCallback callback) {
        NotchScreen.NotchInfo info = new NotchScreen.NotchInfo();
        // Below Android P, or while the decor view has no root insets, no cutout is read, so
        // hasNotch stays false and notchRects null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                info.notchRects = cutout.getBoundingRects();
                // A cutout with no bounding rects still counts as no notch.
                info.hasNotch = !info.notchRects.isEmpty();
            }
        }
        callback.onResult(info);
    }

}
