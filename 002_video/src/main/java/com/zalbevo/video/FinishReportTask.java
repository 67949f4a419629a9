/*
 * Reports that the current ad video played to the end, using the activity's app, campaign, ad,
 * source flag and placement, and lets AwardListener handle the reward reply. It then reports the
 * playfinish scene.
 */
package com.zalbevo.video;

final class FinishReportTask implements Runnable {
    final CompletionListener parent;

    FinishReportTask(CompletionListener completionListener) {
        this.parent = completionListener;
    }

    @Override
    public final void run() {
        VideoRequests.reportPlayEvent(this.parent.activity, Constants.videoFinishUrl, this.parent.activity.appId, this.parent.activity.currentAd.getCampaignId(), this.parent.activity.currentAd.getAdId(), new StringBuilder().append(this.parent.activity.localSourceFlag).toString(), this.parent.activity.placementId, "", new AwardListener(this));
        VideoRequests.reportScene(this.parent.activity, this.parent.activity.appId, "playfinish");
    }
}
