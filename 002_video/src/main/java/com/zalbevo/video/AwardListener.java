/*
 * Handles the server reply to the play-finish report that FinishReportTask sends, and tells the
 * app's static show listener whether the reward was granted.
 */
package com.zalbevo.video;

final class AwardListener implements DianViewListener {
    final FinishReportTask parent;

    AwardListener(FinishReportTask finishReportTask) {
        this.parent = finishReportTask;
    }

    @Override
    public final void onVideoError(Object response) {
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayAwardFail();
        }
    }

    @Override
    public final void onComplete(Object response) {
        VideoCommon common = (VideoCommon) response;
        // Only a parsed status of 1 counts as success. Any other status, or a request error, calls
        // onVideoPlayAwardFail. Nothing is called when no show listener is set.
        if (AdDataParser.parseStatus(common.getOrgResponse()) == 1) {
            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayAwardSuccess();
                return;
            }
        } else if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayAwardFail();
        }
    }
}
