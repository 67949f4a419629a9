/*
 * Request callback that ignores both outcomes; it stores the ad but never reads it.
 */
package com.zalbevo.video;

final class EmptyAdRequestCallback implements ResultCallback {
	final InterstitialAd ad;
	
	EmptyAdRequestCallback(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void onError(String message) {}

	@Override
	public final void onComplete() {}
}
