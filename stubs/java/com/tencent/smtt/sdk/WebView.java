/*
 * Stand-in for the Tencent X5 browser's WebView (a renderer that cannot be had here): a plain
 * android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
