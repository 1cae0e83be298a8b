/*
 * Callback type and a plain holder whose public fields NotchManager fills before calling back.
 */
package com.valrira.commonlib.notch;

import android.graphics.Rect;

import java.util.List;

/**
 * 刘海屏信息
 */
public interface NotchScreen {

    interface NotchCallback {
        void onResult(NotchInfo info);
    }

    class NotchInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

}
