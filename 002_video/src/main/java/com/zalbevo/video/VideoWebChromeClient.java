package com.zalbevo.video;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client bound to one VideoWebView. Every override defers to WebChromeClient, so alerts,
 * prompts and console output behave as in a plain WebView.
 */
final class VideoWebChromeClient extends WebChromeClient {
    /**
     * Set once in the constructor; none of the overrides read it.
     */
    final VideoWebView webView;

    VideoWebChromeClient(VideoWebView paramVideoWebView) {
        webView = paramVideoWebView;
    }

    @Override
    public final boolean onConsoleMessage(
            ConsoleMessage paramConsoleMessage) {
        return super.onConsoleMessage(paramConsoleMessage);
    }

    @Override
    public final boolean onJsAlert(WebView paramWebView,
            String paramString1, String paramString2, JsResult paramJsResult) {
        return super.onJsAlert(paramWebView, paramString1, paramString2,
                paramJsResult);
    }

    @Override
    public final boolean onJsPrompt(WebView paramWebView,
            String paramString1, String paramString2, String paramString3,
            JsPromptResult paramJsPromptResult) {
        return super.onJsPrompt(paramWebView, paramString1, paramString2,
                paramString3, paramJsPromptResult);
    }
}
