/*
 * Broadcast receiver tied to a DianViewService that handles two actions, both named after the
 * receiving package. One asks the service to cache videos; the other starts an ad APK download.
 * For the download action it copies the ad fields out of the intent extras and passes them on in
 * the order that startAdDownload expects.
 */
package com.zalbevo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;

final class DownloadActionReceiver extends BroadcastReceiver {
    final DianViewService service;

    DownloadActionReceiver(DianViewService dianViewService) {
        this.service = dianViewService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Action names carry the package name as a prefix, so a broadcast built for a different
        // package does not match.
        String cacheName = context.getPackageName() + ".action.cache.video";
        if (cacheName.equals(intent.getAction())) {
            DianViewService.cacheVideo(this.service);
            return;
        } else {
            String downloadAction = context.getPackageName() + ".action.start.download.ad";
            if (downloadAction.equals(intent.getAction())) {
                String adUrl = intent.getStringExtra("ad_url");
                String adId = intent.getStringExtra("ad_id");
                String packageName = intent.getStringExtra("pack_name");
                String campaignId = intent.getStringExtra("campaign_id");
                String md5 = intent.getStringExtra("md5");
                String autoInstall = intent.getStringExtra("auto_install");
                String autoOpen = intent.getStringExtra("auto_open");
                String placementId = intent.getStringExtra("placement_id");
                String scene = intent.getStringExtra("scene");
                // The ad name arrives URL-encoded as UTF-8, and if decoding throws, the empty
                // default is kept. Appending "" turns a missing extra into the text "null" rather
                // than a null argument.
                String adName = "";
                try {
                    String encodeAdName = intent.getStringExtra("ad_name");
                    adName = URLDecoder.decode(encodeAdName + "", "UTF-8");
                } catch (Exception ignored) {
                }
                DianViewService.startAdDownload(this.service, adUrl, adId, packageName, campaignId, md5, autoInstall, autoOpen, placementId, adName, scene);
            }
        }
    }
}
