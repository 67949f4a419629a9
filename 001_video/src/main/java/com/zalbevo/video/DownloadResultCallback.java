/*
 * Turns LoadListener events for one interstitial download into click-style reports: onStart
 * reports to the download-ok URL, and onStop to the notify URL. Both read the service's
 * interstitialAppId at the time of the call.
 */
package com.zalbevo.video;

final class DownloadResultCallback implements LoadListener {

	final AdInfo ad;
	final AdActionReceiver receiver;

	DownloadResultCallback(AdActionReceiver receiver, AdInfo ad) {
		this.receiver = receiver;
		this.ad = ad;
	}

	@Override
	public void onStart() {
		StatsReporter.reportAdClick(this.receiver.service, ApiConstants.interstitialDownloadOkUrl, this.receiver.service.interstitialAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId());
	}

	@Override
	public void onStop() {
		StatsReporter.reportAdClick(this.receiver.service, ApiConstants.interstitialAdNotifyUrl, this.receiver.service.interstitialAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId());
	}
}
