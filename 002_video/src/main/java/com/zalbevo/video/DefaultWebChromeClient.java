/*
 * A WebChromeClient that drops progress updates and passes alerts, console messages and titles to
 * the default WebChromeClient handling, so those behave as if not overridden.
 */
package com.zalbevo.video;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DefaultWebChromeClient extends WebChromeClient {
    /**
     * Empty, so page progress has no effect.
     */
    public final void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public final boolean onJsAlert(WebView view, String url,
            String message, JsResult result) {
        return super.onJsAlert(view, url, message,
                result);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
