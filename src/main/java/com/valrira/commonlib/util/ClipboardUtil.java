/*
 * Copies a string to the system clipboard as plain text, using the string as the clip's label too.
 * Any Throwable, such as a missing clipboard service, yields false instead of propagating.
 */
package com.valrira.commonlib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static boolean copyToClipboard(Context context, String value) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(value, value);
            cm.setPrimaryClip(clip);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
