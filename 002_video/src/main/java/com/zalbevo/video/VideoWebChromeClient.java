/*
 * A WebChromeClient for VideoWebView whose console, JavaScript alert and prompt overrides each
 * return the default WebChromeClient result, so those callbacks behave as in an unmodified client.
 */
package com.zalbevo.video;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class VideoWebChromeClient extends WebChromeClient {
    /**
     * The VideoWebView this client was created for, set once in the constructor.
     */
    final VideoWebView webView;

    VideoWebChromeClient(VideoWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onConsoleMessage(
            ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final boolean onJsAlert(WebView view,
            String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message,
                result);
    }

    @Override
    public final boolean onJsPrompt(WebView view,
            String url, String message, String defaultValue,
            JsPromptResult result) {
        // Passing through the superclass result keeps the default prompt handling and its return
        // value.
        return super.onJsPrompt(view, url, message,
                defaultValue, result);
    }
}
