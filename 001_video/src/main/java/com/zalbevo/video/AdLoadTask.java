/*
 * Finds the ad's track id and posts it to the ad's handler as message 1. A stored id goes straight
 * out. Without one, a beacon request runs: a returned id is saved to preferences and then posted.
 * A failed request posts message 2 with its text only when reportFailure is set.
 */
package com.zalbevo.video;

final class AdLoadTask implements Runnable {
    final boolean reportFailure;
    final DianVideoAd videoAd;

    AdLoadTask(DianVideoAd videoAd, boolean reportFailure) {
        this.videoAd = videoAd;
        this.reportFailure = reportFailure;
    }

    @Override
    public final void run() {
        // Locking on the class stops two loads from each requesting and saving a track id at the
        // same time.
        synchronized (DianVideoAd.class) {
            videoAd.trackId = AdResourceLoader.getVideoTrackId(videoAd.context);
            ErrorInfo result;
            // A blank stored id counts as missing, so it triggers the beacon request.
            if (!VideoHelper.isNonBlank(videoAd.trackId)) {
                result = StatsReporter.postBeacon(
                        videoAd.context, videoAd.appId);
                if (result.code == 1) {
                    FileUtils.putPref(videoAd.context, "video_track_id",
                            result.trackId);
                    videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                            1,
                            result.trackId));
                } else if (this.reportFailure) {
                    // When reportFailure is false, a failed request posts nothing and the listener hears
                    // no error.
                    videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                            2,
                            result.message));
                }
            } else {
                videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                        1, videoAd.trackId));
            }
        }
    }
}
