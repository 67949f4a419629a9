/*
 * Click handler that asks the player activity to show its exit dialog.
 */
package com.zalbevo.video;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitClickListener implements OnClickListener {

	final DianViewActivity activity;
	
	ExitClickListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
