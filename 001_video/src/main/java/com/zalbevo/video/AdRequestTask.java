/*
 * Runnable that makes one interstitial request with the ad's context, app id, placement id and
 * current track id, and routes the outcome through AdRequestCallback.
 */
package com.zalbevo.video;

final class AdRequestTask implements Runnable {
	final InterstitialAd ad;
	
	AdRequestTask(InterstitialAd ad) {
		this.ad = ad;
	}
	
	@Override
	public final void run() {
		StatsReporter.requestInterstitial(ad.context, ad.appId, ad.placementId, ad.trackId, new AdRequestCallback(this));
	}
}
