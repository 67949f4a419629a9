/*
 * Routes two broadcast actions to the service: a request to cache a placement's video, and a
 * request to start an ad download. Both action names are built from the receiving context's
 * package name, so only intents carrying that prefixed action are handled. For downloads, type 0
 * passes the raw intent fields to the service's ad download. Type 1 packs them into an AdInfo and
 * downloads it with a DownloadResultCallback that reports back through this receiver's service.
 */
package com.zalbevo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;

final class AdActionReceiver extends BroadcastReceiver {

	/**
	 * Service whose fields and static helpers every branch uses; DownloadResultCallback also reads
	 * it through this receiver.
	 */
	final DianViewService service;

	AdActionReceiver(DianViewService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((context.getPackageName() + ".action.cache.video").equals(intent.getAction())) {
			String placementId = intent.getStringExtra("placementId");
			// When the extra is absent, it defaults to false.
			boolean silent = intent.getBooleanExtra("isJustLoaded", false);
			// A blank or missing placement ID is dropped without caching anything.
			if (VideoHelper.isNonBlank(placementId)) {
				DianViewService.cacheVideo(this.service, placementId, silent);
			}
			// Returning here keeps a cache intent from falling through to the download branch.
			return;
		}
		if ((context.getPackageName() + ".action.start.download.ad").equals(intent.getAction())) {
			int type = intent.getIntExtra("ad_type", 0);
			String url = intent.getStringExtra("ad_url");
			String adId = intent.getStringExtra("ad_id");
			String packName = intent.getStringExtra("pack_name");
			String campaignId = intent.getStringExtra("campaign_id");
			String md5 = intent.getStringExtra("md5");
			String autoInstall = intent.getStringExtra("auto_install");
			String autoOpen = intent.getStringExtra("auto_open");
			String placementId = intent.getStringExtra("placement_id");
			String scene = intent.getStringExtra("scene");
			String scheme = intent.getStringExtra("scheme");
			// A missing scheme becomes an empty string, so both download paths get a non-null
			// value.
			if (scheme == null) scheme = "";
			String adName = "";
			// The app ID is stored on the service for every download intent, including type 0.
			// Later interstitial reports read whatever value was stored last.
			this.service.interstitialAppId = intent.getStringExtra("app_id");
			try {
				// Appending to a StringBuilder turns a missing ad_name into the text "null" before
				// it is decoded. Any decoding failure leaves adName empty.
				adName = URLDecoder.decode(new StringBuilder().append(intent.getStringExtra("ad_name")).toString(), "UTF-8");
			} catch (Exception e) { }
			// Type 0 passes the scene along. Type 1 builds an AdInfo with no scene. Any other type
			// is ignored.
			if (type == 0) DianViewService.startAdDownload(this.service, url, adId, packName, campaignId, md5, autoInstall, autoOpen, placementId, adName, scene, scheme);
			else if (type == 1) {
				AdInfo ad = new AdInfo();
				ad.setName(adName);
				ad.setAdId(adId);
				ad.setCampaignId(campaignId);
				ad.setPackName(packName);
				ad.setMd5(md5);
				ad.setAutoInstall(autoInstall);
				ad.setAutoOpen(autoOpen);
				ad.setType(type);
				ad.setPlacementId(placementId);
				DianViewService.startInterstitialDownload(this.service, url, ad, "", scheme, new DownloadResultCallback(this, ad));
			}
		}
	}
}
