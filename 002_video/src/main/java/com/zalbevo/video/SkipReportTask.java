/*
 * Runs after a confirmed skip. It reports the skip to videoSkipUrl with an empty event name, then
 * sends one scene report.
 */
package com.zalbevo.video;

final class SkipReportTask implements Runnable {
    final SkipDialogListener skipListener;

    SkipReportTask(SkipDialogListener skipListener) {
        this.skipListener = skipListener;
    }

    @Override
    public final void run() {
        VideoRequests.reportPlayEvent(this.skipListener.activity, Constants.videoSkipUrl, this.skipListener.activity.appId, this.skipListener.activity.currentAd.getCampaignId(), this.skipListener.activity.currentAd.getAdId(), new StringBuilder().append(this.skipListener.activity.localSourceFlag).toString(), this.skipListener.activity.placementId, "", new SkipReportCallback(this));
        // skipSecondsLeft is read when the task runs, not at click time. With 3 seconds still
        // counting down the scene is cancelload; at 0 it is videoskip.
        if (this.skipListener.activity.skipSecondsLeft > 0) {
            VideoRequests.reportScene(this.skipListener.activity, this.skipListener.activity.appId, "cancelload");
            return;
        }
        VideoRequests.reportScene(this.skipListener.activity, this.skipListener.activity.appId, "videoskip");
    }
}
