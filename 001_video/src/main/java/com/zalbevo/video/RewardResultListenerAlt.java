/*
 * Reports the reward request's result as award events to the show listener, if one is set, and to
 * the ad manager for this placement. Parsed status 1 means success. Any other status, or an error
 * from the request, means failure.
 */
package com.zalbevo.video;

final class RewardResultListenerAlt implements DianViewListener {
    final DianViewActivity activity;

    RewardResultListenerAlt(DianViewActivity activity) {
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
