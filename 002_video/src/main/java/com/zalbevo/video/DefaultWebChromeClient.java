package com.zalbevo.video;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that keeps the platform's default handling for alerts, console messages and
 * titles.
 */
public final class DefaultWebChromeClient extends WebChromeClient {
    /**
     * Empty body: page-load progress has no effect.
     */
    public final void onProgressChanged(WebView paramWebView, int progress) {
    }

    @Override
    public final boolean onJsAlert(WebView paramWebView, String paramString1,
            String paramString2, JsResult paramJsResult) {
        return super.onJsAlert(paramWebView, paramString1, paramString2,
                paramJsResult);
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage paramConsoleMessage) {
        return super.onConsoleMessage(paramConsoleMessage);
    }

    @Override
    public final void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
    }
}
