/*
 * Sends message 0 to the activity's UI handler, where PlayerHandler may load the end-card page.
 */
package com.zalbevo.video;

final class PageLoadRunnable implements Runnable {

	final DianViewActivity activity;
	
	PageLoadRunnable(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(0);
	}
}
