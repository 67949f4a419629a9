/*
 * Handles the back key on release in the ad browser: it goes back through WebView history when
 * possible and otherwise closes the browser.
 */
package com.zalbevo.video;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class BackKeyListener implements OnKeyListener {

	final DianViewAdBrowser browser;

	BackKeyListener(DianViewAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			if (browser.webView.canGoBack()) browser.webView.goBack();
			else browser.finish();
			// The event is consumed in both cases; key-down events and other keys pass through.
			return true;
		} else return false;
	}
}
