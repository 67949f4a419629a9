/*
 * WebView subclass for ad pages. Both constructors run init, which turns on JavaScript, DOM
 * storage, database storage and file access, bypasses the HTTP cache and installs
 * VideoWebChromeClient; no download listener is set here.
 */
package com.zalbevo.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoWebView extends WebView {
	/**
	 * Kept so init can use it, because init runs inside the constructor.
	 */
	Context mContext;

	public VideoWebView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// 11 is the HONEYCOMB API level; from there on, the searchBoxJavaBridge_ object is removed
		// from the page's JavaScript bindings.
		if (Build.VERSION.SDK_INT >= 11) {
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
		// LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setAllowFileAccess(true);

		settings.setDatabaseEnabled(true);
		// Database files go to the app-private "database" directory, which getDir creates if it is
		// missing.
		settings.setDatabasePath(mContext.getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		setWebChromeClient(new VideoWebChromeClient(this));
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}
}
