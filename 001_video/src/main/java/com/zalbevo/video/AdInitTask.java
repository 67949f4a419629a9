/*
 * A Runnable that reports the "init" track scene for the ad's app, placement and track id, with
 * AdInitCallback receiving the outcome.
 */
package com.zalbevo.video;

final class AdInitTask implements Runnable {
    final DianVideoAd videoAd;

    AdInitTask(DianVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void run() {
        StatsReporter.reportTrackScene(
                videoAd.context, videoAd.appId,
                videoAd.placementId, videoAd.trackId, "init", false,
                new AdInitCallback(this));
    }
}
