package com.zalbevo.video;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the video ads: init once with the app id, then get one DianVideoAd per placement.
 */
public final class DianViewAdManager {
    private final Map<String, DianVideoAd> videoAds = new HashMap<String, DianVideoAd>();

    DianViewAdManager() {
    }

    public static DianViewAdManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Stores the app id, starts the service and fetches the video track id on a worker.
     */
    public void init(Context context, String appId) {
        FileUtils.putPref(context, "app_id", appId);
        DianViewActivity.startDianViewService(context);
        StatsReporter.runOnWorker(new TrackInitRunnable(this, context, appId));
    }

    /**
     * The placement's ad, created on the first call. Call it first on the main thread: the ad's
     * handler takes the looper of the creating thread. Worker threads get the same instance.
     */
    public synchronized DianVideoAd getVideoAdInstance(Context context, String placementId) {
        DianVideoAd videoAd = videoAds.get(placementId);
        if (videoAd == null) {
            Context appContext = context.getApplicationContext();
            videoAd = new DianVideoAd(appContext, AdResourceLoader.getAppId(appContext), placementId);
            videoAds.put(placementId, videoAd);
        }
        return videoAd;
    }

    /**
     * Passes a "video_play_state_*" state to the play listener of the placement's ad, if the host
     * created one.
     */
    public void notifyPlayState(String placementId, String state, int code, String msg) {
        DianVideoAd videoAd;
        synchronized (this) {
            videoAd = videoAds.get(placementId);
        }
        if (videoAd == null) {
            return;
        }
        VideoAdPlayListener playListener = videoAd.playListener;
        if ("video_play_state_begin".equals(state)) {
            playListener.onVideoPlayBegin();
        } else if ("video_play_state_complete".equals(state)) {
            playListener.onVideoPlayComplete();
        } else if ("video_play_state_skip".equals(state)) {
            playListener.onVideoPlaySkip();
        } else if ("video_play_state_error".equals(state)) {
            playListener.onVideoPlayError(code, msg);
        } else if ("video_play_state_award_success".equals(state)) {
            playListener.onVideoPlayAwardSuccess();
        } else if ("video_play_state_award_fail".equals(state)) {
            playListener.onVideoPlayAwardFail();
        } else if ("video_play_state_close".equals(state)) {
            playListener.onVideoPlayClose();
        }
    }
}
