/*
 * Listener whose five callbacks all do nothing; it stores the ad but never uses it.
 */
package com.zalbevo.video;

final class InterstitialAdListenerAdapter implements InterstitialAdListener {
	final InterstitialAd ad;
	
	InterstitialAdListenerAdapter(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onAdReady() {}

	@Override
	public void onAdPresent() {}

	@Override
	public void onAdClick() {}

	@Override
	public void onAdDismissed() {}

	@Override
	public void onAdFailed(String message) {}
}
