/*
 * Ensures InterstitialAd has a track id and then sends message 1 with it. A stored id is reused.
 * Otherwise any pending can-show count is reported and reset, and a new id is requested with
 * postTrack and saved when the code is 1. On failure, message 2 is sent only if reportFailure is
 * true. Holding the InterstitialAd class lock stops concurrent loaders from requesting ids at the
 * same time.
 */
package com.zalbevo.video;

import android.text.TextUtils;

final class TrackIdLoader implements Runnable {
	final InterstitialAd ad;
	final boolean reportFailure;
	
	TrackIdLoader(InterstitialAd ad, boolean reportFailure) {
		this.ad = ad;
		this.reportFailure = reportFailure;
	}
	
	@Override
	public final void run() {
		synchronized(InterstitialAd.class) {
			ad.trackId = FileUtils.getPref(ad.context, "interstitial_track_id", "");
			if (TextUtils.isEmpty(ad.trackId)) {
				int count = Integer.valueOf(FileUtils.getPref(ad.context, "interstitial_can_show_count", "0"));
				if (count > 0) {
					// ad.trackId is empty or null at this point, so the count is reported without
					// a usable track id.
					StatsReporter.reportCanShow(ad.context, ad.appId, ad.trackId, count);
					FileUtils.putPref(ad.context, "interstitial_can_show_count", "0");
				}
				ErrorInfo result = StatsReporter.postTrack(ad.context, ad.appId);
				if (result.code == 1) {
					FileUtils.putPref(ad.context, "interstitial_track_id", result.trackId);
					ad.handler.sendMessage(ad.handler.obtainMessage(1, result.trackId));
				} else if (reportFailure) {
					ad.handler.sendMessage(ad.handler.obtainMessage(2, result.message));
				}
			} else {
				ad.handler.sendMessage(ad.handler.obtainMessage(1, ad.trackId));
			}
		}
	}
}
