/*
 * Drives the ad browser's loading, error and page views from WebView callbacks, using
 * browser.hasError as a flag shared between the error and finish events. URLs that start with
 * neither http nor javascript: go to VideoHelper.openUri first.
 */
package com.zalbevo.video;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {

	final DianViewAdBrowser browser;

	BrowserWebViewClient(DianViewAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For example, an intent: URL goes to openUri. If openUri returns false, the WebView's
		// default handling applies.
		if (!url.startsWith("http") && !url.startsWith("javascript:"))
			if (VideoHelper.openUri(browser, url)) return true;
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The flag is reset on each load, so an error from a previous page does not carry over.
		browser.hasError = false;
		browser.loadingView.setVisibility(View.VISIBLE);
		browser.errorView.setVisibility(View.GONE);
		browser.webView.setVisibility(View.GONE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		browser.loadingView.setVisibility(View.GONE);
		// An error reported before the finish event keeps the error view showing instead of the
		// page.
		if (browser.hasError) {
			browser.errorView.setVisibility(View.VISIBLE);
			browser.webView.setVisibility(View.GONE);
		} else {
			browser.errorView.setVisibility(View.GONE);
			browser.webView.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		browser.hasError = true;
		browser.loadingView.setVisibility(View.GONE);
		browser.errorView.setVisibility(View.VISIBLE);
		browser.webView.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
