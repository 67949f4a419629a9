/*
 * On package-added broadcasts, finds the first pending-install ad whose package name matches the
 * installed package and reports the install. Type 0 records the install in the service and uses
 * the video URLs and app ID; type 1 uses the interstitial ones. When autoOpen is "1", the app is
 * launched and the ad is removed from the pending list; otherwise the ad stays in the list.
 */
package com.zalbevo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {

	final DianViewService service;

	PackageAddedReceiver(DianViewService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			for (int i = 0; i < this.service.pendingInstallAds.size(); i++) {
				// The data string looks like "package:com.example.app"; splitting on ":" and
				// taking index 1 gives "com.example.app".
				String packName = intent.getDataString().split(":")[1];
				AdInfo ad = (AdInfo) this.service.pendingInstallAds.get(i);
				int type = ad.getType();
				// Ads that do not match keep the scan going; every match ends the loop after it is
				// handled.
				if (ad.getPackName().equals(packName)) {
					if (type == 0) {
						DianViewService.recordInstall(this.service, packName, ad.getPlacementId());
						// VideoCompleteCallback broadcasts the server's response to this install
						// report.
						StatsReporter.reportCampaign(this.service, ApiConstants.videoAdInstallUrl, this.service.videoAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId(), ad.getScene(),
								new VideoCompleteCallback(this));
						if (ad.getAutoOpen().equals("1")) {
							VideoHelper.launchApp(this.service, packName);
							this.service.recordNotify(ad.getPackName(), ad.getPlacementId());
							StatsReporter.reportCampaign(this.service, ApiConstants.videoAdNotifyUrl, this.service.videoAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId(), ad.getScene(), null);
							// The entry is removed by index and the loop breaks at once, so
							// shifted indices are never visited.
							this.service.pendingInstallAds.remove(i);
							break;
						}
						break;
					} else if (type == 1) {
						StatsReporter.reportAdClick(this.service, ApiConstants.interstitialAdInstallUrl, this.service.interstitialAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId());
						if (ad.getAutoOpen().equals("1")) {
							VideoHelper.launchApp(this.service, packName);
							StatsReporter.reportAdClick(this.service, ApiConstants.interstitialAdNotifyUrl, this.service.interstitialAppId, ad.getCampaignId(), ad.getAdId(), ad.getPlacementId());
							this.service.pendingInstallAds.remove(i);
							break;
						}
						break;
					} else break;
				}
			}
		}
	}
}
