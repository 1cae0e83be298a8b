/*
 * Stand-in for the Tencent X5 browser's WebChromeClient (a renderer that cannot be had here): it
 * hears the page's console messages, which the stand-in WebView hands on to it.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebChromeClient {

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }
}
