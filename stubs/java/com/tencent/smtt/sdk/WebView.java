/*
 * Stand-in for the Tencent X5 browser's WebView (a renderer that cannot be had here): a plain
 * android.webkit.WebView, which hands its console messages on to an X5 WebChromeClient.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage(message.message(), message.sourceId(),
                        message.lineNumber(), ConsoleMessage.MessageLevel.valueOf(message.messageLevel().name())));
            }
        });
    }
}
