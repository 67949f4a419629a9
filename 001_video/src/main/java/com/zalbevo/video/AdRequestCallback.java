/*
 * Turns the result of an interstitial request into messages for the ad's handler. An out-of-date
 * track id clears the stored id and sends 5. Any other error sends 3 with the message. Success
 * records lastRequestTime and sends 4.
 */
package com.zalbevo.video;

final class AdRequestCallback implements ResultCallback {
	final AdRequestTask task;
	
	AdRequestCallback(AdRequestTask task) {
		this.task = task;
	}

	@Override
	public final void onError(String message) {
		if (StatsReporter.trackIdOutOfDate.equals(message)) {
			FileUtils.putPref(task.ad.context, "interstitial_track_id", "");
			task.ad.handler.sendEmptyMessage(5);
		} else {
			task.ad.handler.sendMessage(task.ad.handler.obtainMessage(3, message));
		}
	}

	@Override
	public final void onComplete() {
		task.ad.lastRequestTime = System.currentTimeMillis();
		task.ad.handler.sendEmptyMessage(4);
	}	
}
