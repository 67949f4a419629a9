/*
 * Reports that the current ad video started playing, sending the activity's app, campaign, ad,
 * source flag and placement with the "play" label, and ignores the reply through an
 * EmptyViewListener.
 */
package com.zalbevo.video;

final class PlayReportTask implements Runnable {
    final PreparedListener parent;

    PlayReportTask(PreparedListener preparedListener) {
        this.parent = preparedListener;
    }

    @Override
    public final void run() {
        VideoRequests.reportPlayEvent(this.parent.activity, Constants.videoStartUrl, this.parent.activity.appId, this.parent.activity.currentAd.getCampaignId(), this.parent.activity.currentAd.getAdId(), new StringBuilder().append(this.parent.activity.localSourceFlag).toString(), this.parent.activity.placementId, "play", new EmptyViewListener(this));
    }
}
