/*
 * Reloads the browser's current WebView page when clicked.
 */
package com.zalbevo.video;

import android.view.View;
import android.view.View.OnClickListener;

final class ReloadClickListener implements OnClickListener {

	final DianViewAdBrowser browser;

	ReloadClickListener(DianViewAdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		browser.webView.reload();
	}
}
