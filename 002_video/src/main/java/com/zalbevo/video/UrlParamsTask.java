/*
 * Builds the end-page query and the encrypted post body for the current ad, stores both on the
 * activity and sends message 0 to its UI handler. The query carries the app, campaign, ad, track
 * and device ids. The body adds the common request parameters and the placement id, and
 * InsideMethod encrypts it with AES, receiving the current time in milliseconds as text.
 */
package com.zalbevo.video;

import android.text.TextUtils;

final class UrlParamsTask implements Runnable {
    final DianViewActivity activity;

    UrlParamsTask(DianViewActivity dianViewActivity) {
        this.activity = dianViewActivity;
    }

    @Override
    public final void run() {
        // The track id comes from the trace_id preference and is empty when that preference is
        // unset.
        String trackId = FileUtils.getPreference(this.activity, "trace_id", "");
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("app_id=").append(this.activity.appId);
        urlBuilder.append("&");
        urlBuilder.append("campaign_id=").append(this.activity.currentAd.getCampaignId());
        urlBuilder.append("&");
        urlBuilder.append("ad_id=").append(this.activity.currentAd.getAdId());
        urlBuilder.append("&");
        urlBuilder.append("track_id=").append(trackId);
        urlBuilder.append("&");
        urlBuilder.append("device_id=").append(AdUtils.getDeviceId(this.activity));
        String pageParams = urlBuilder.toString();
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append(AdUtils.buildRequestParams(this.activity, ""));
        bodyBuilder.append("campaign_id=").append(this.activity.currentAd.getCampaignId()).append("&");
        bodyBuilder.append("ad_id=").append(this.activity.currentAd.getAdId()).append("&");
        bodyBuilder.append("track_id=").append(trackId).append("&");
        bodyBuilder.append("placement_id=").append(this.activity.placementId).append("&");

        this.activity.postBody = InsideMethod.encryptByAES(this.activity, System.currentTimeMillis() + "", bodyBuilder.toString());
        // Appends with & when the URL already has a query, and with ? otherwise; for example,
        // page?x=1 becomes page?x=1&app_id=...
        if (!TextUtils.isEmpty(this.activity.endPageUrl) && this.activity.endPageUrl.contains("?")) {
            this.activity.endPageUrl = this.activity.endPageUrl + "&" + pageParams;
        } else {
            this.activity.endPageUrl = this.activity.endPageUrl + "?" + pageParams;
        }
        // The message goes out only after postBody and endPageUrl are both set, so the handler
        // sees both.
        this.activity.uiHandler.sendEmptyMessage(0);
    }
}
