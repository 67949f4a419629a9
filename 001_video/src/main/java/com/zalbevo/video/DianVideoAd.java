package com.zalbevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * A video ad of one placement. Get it from DianViewAdManager.getVideoAdInstance, load it with
 * loadVideoAd() and show it with showVideoAd().
 */
public class DianVideoAd {
    Context context;
    String appId;
    String placementId;
    String trackId;
    long startTime;
    /**
     * A VideoAvailableState code, kept by setAdState.
     */
    int adState = VideoAvailableState.NO_VIDEO_AD;

    Handler handler = new AdMessageHandler(this);
    VideoAdListener listener = new VideoAdListenerAdapter(this);
    VideoAdPlayListener playListener = new VideoAdPlayListenerAdapter(this);

    DianVideoAd(Context context, String appId, String placementId) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
    }

    /**
     * 设置广告加载状态回调; null is ignored.
     */
    public void setVideoAdListener(VideoAdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 设置广告播放状态回调; null is ignored.
     */
    public void setVideoAdPlayListener(VideoAdPlayListener playListener) {
        if (playListener != null) {
            this.playListener = playListener;
        }
    }

    /**
     * Track id, then the ad list, then the service caches the videos; the states reach the
     * VideoAdListener.
     */
    public void loadVideoAd() {
        StatsReporter.runOnWorker(new AdLoadTask(this, true));
    }

    /**
     * @return VideoAvailableState.VIDEO_LOADING, VIDEO_LOADED or NO_VIDEO_AD
     */
    public int getVideoAvailableState() {
        return adState;
    }

    /**
     * Starts the player with a cached video of the list, or else with the first one when it may be
     * streamed (Wi-Fi or allow_4g_play). With none, the play listeners get an error.
     */
    public void showVideoAd(Activity activity, String placeType) {
        VideoAdInfo videoAdInfo = AdJsonParser.parseAdResponse(AdResourceLoader.getVideoList(context, placementId));
        VideoFileItem readyItem = null;
        if (VideoHelper.hasItems(videoAdInfo)) {
            String videoDir = FileUtils.getVideoDir(context, "video_download");
            for (VideoFileItem item : videoAdInfo.getCampaigns()) {
                if (FileUtils.fileExists(videoDir + item.getVideoMd5().toLowerCase() + ".mp4")) {
                    readyItem = item;
                    break;
                }
            }
            if (readyItem == null && (VideoHelper.isWifiConnected(context) || videoAdInfo.isAllow4gPlay())) {
                readyItem = videoAdInfo.getCampaigns().get(0);
            }
        }
        if (readyItem == null) {
            if (DianViewVideo.showListener != null) DianViewVideo.showListener.onVideoPlayError(6, "No Ads.");
            playListener.onVideoPlayError(6, "No Ads.");
            return;
        }
        Intent intent = new Intent(activity, DianViewActivity.class);
        intent.putExtra("ad_id", readyItem.getAdId());
        intent.putExtra("place_type", placeType);
        intent.putExtra("placement_id", placementId);
        intent.putExtra("screenOrientationTpye", 1);
        activity.startActivity(intent);
    }

    /**
     * Called with the track id: requests the ad list with the "init" scene.
     */
    final void loadVideo() {
        StatsReporter.runOnWorker(new AdInitTask(this));
    }

    /**
     * Called after the track id expired: fetches a new one and loads again.
     */
    final void initAdWithTrackId() {
        StatsReporter.runOnWorker(new AdLoadTask(this, true));
    }

    /**
     * Requests the ad list again with a scene of the player (playfinish, videoskip, cancelload,
     * errorload). Its caching is silent: the state is kept but the VideoAdListener hears nothing.
     */
    final void loadWithScene(String scene) {
        StatsReporter.reportTrackScene(context, appId, placementId, trackId, scene, true, new NoopAdCallback(this));
    }

    /**
     * Keeps the state and, unless silent, posts it to the handler: loading 6, loaded 7, error 9.
     */
    final void setAdState(String state, int code, String msg, boolean silent) {
        Message message;
        if ("ad_state_loading".equals(state)) {
            adState = VideoAvailableState.VIDEO_LOADING;
            message = handler.obtainMessage(6);
        } else if ("ad_state_loaded".equals(state) || "ad_state_streaming_media_loaded".equals(state)) {
            adState = VideoAvailableState.VIDEO_LOADED;
            message = handler.obtainMessage(7);
        } else {
            // "ad_state_load_error"
            adState = VideoAvailableState.NO_VIDEO_AD;
            message = handler.obtainMessage(9);
            Bundle data = new Bundle();
            data.putInt("errCode", code);
            data.putString("errMsg", msg);
            message.setData(data);
        }
        if (!silent) {
            handler.sendMessage(message);
        }
    }
}
