/*
 * Close-button handler that first cancels any pending auto-scroll, so no page turn fires during
 * the exit, and then starts the dialog's slide-and-fade dismissal.
 */
package com.zalbevo.video;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final InterstitialDialog dialog;
	
	CloseClickListener(InterstitialDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.stopAutoScroll();
		InterstitialDialog.animateDismiss(this.dialog);
	}
}
