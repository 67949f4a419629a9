/*
 * Reports a replay to videoStartUrl when run through VideoRequests.execute. It sends the current
 * ad's campaign and ad ids, the placement and the event name replay. ReplayReportCallback then
 * drops the outcome.
 */
package com.zalbevo.video;

final class ReplayReportTask implements Runnable {
    final DianViewWebClient webClient;

    ReplayReportTask(DianViewWebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public final void run() {
        VideoRequests.reportPlayEvent(this.webClient.activity, Constants.videoStartUrl, this.webClient.activity.appId, this.webClient.activity.currentAd.getCampaignId(), this.webClient.activity.currentAd.getAdId(), new StringBuilder().append(this.webClient.activity.localSourceFlag).toString(), this.webClient.activity.placementId, "replay", new ReplayReportCallback(this));
    }
}
