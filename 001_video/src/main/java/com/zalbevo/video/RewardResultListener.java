/*
 * Turns the reward request's outcome into award events. A response whose parsed status is 1
 * reports award success to the show listener, if set, and to the manager. Any other status, or a
 * request error, reports award failure to both.
 */
package com.zalbevo.video;

final class RewardResultListener implements DianViewListener {

    final DianViewActivity activity;

    RewardResultListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoError(Object result) {
        if (DianViewVideo.showListener != null)
            DianViewVideo.showListener.onVideoPlayAwardFail();
        DianViewAdManager.getInstance().notifyPlayState(this.activity.placementId,
                "video_play_state_award_fail", 0, "");
    }

    @Override
    public final void onComplete(Object result) {
        // The cast expects a VideoCommon, which is what HttpGetTask and HttpRequestTask pass to
        // onComplete.
        VideoCommon response = (VideoCommon) result;
        if (AdJsonParser.parseStatus(response.getOrgResponse()) == 1) {
            if (DianViewVideo.showListener != null)
                DianViewVideo.showListener.onVideoPlayAwardSuccess();
            DianViewAdManager.getInstance().notifyPlayState(this.activity.placementId,
                    "video_play_state_award_success",
                    0, "");
        } else {
            if (DianViewVideo.showListener != null)
                DianViewVideo.showListener.onVideoPlayAwardFail();
            DianViewAdManager.getInstance().notifyPlayState(this.activity.placementId,
                    "video_play_state_award_fail", 0,
                    "");
        }
    }
}
