/*
 * Advances the dialog's pager one page with a smooth scroll for every message it receives, without
 * checking the message code.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
	final InterstitialDialog dialog;
	
	AutoScrollHandler(InterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.dialog.pager.setCurrentItem(this.dialog.pager.getCurrentItem() + 1, true);
		super.handleMessage(msg);
	}
}
