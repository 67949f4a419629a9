/*
 * Runnable queued by SkipConfirmListener. It reports the skip to ApiConstants.videoSkipUrl with
 * the activity's app, campaign, ad and placement ids, then asks the ad manager to load a video for
 * the same placement.
 */
package com.zalbevo.video;

final class SkipReportTask implements Runnable {
    final SkipConfirmListener skipListener;

    SkipReportTask( SkipConfirmListener skipListener) {
        super();
        this.skipListener = skipListener;
    }

    public void run() {
        StatsReporter.reportCampaign(
            skipListener.activity,
            ApiConstants.videoSkipUrl,
            skipListener.activity.appId,
            skipListener.activity.videoFileItem.getCampaignId(),
            skipListener.activity.videoFileItem.getAdId(),
            skipListener.activity.placementId,
            "",
            null);

        // Seconds still remaining select the scene "cancelload"; zero or fewer select "videoskip".
        if (skipListener.activity.remainingSeconds > 0) {
            DianViewAdManager.getInstance().getVideoAdInstance(skipListener.activity,skipListener.activity.placementId).loadWithScene("cancelload");
        } else {
            DianViewAdManager.getInstance().getVideoAdInstance(skipListener.activity,skipListener.activity.placementId).loadWithScene("videoskip");
        }
    }
}
