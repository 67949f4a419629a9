package com.zalbevo.video;

/**
 * Resolves the track id for a DianVideoAd and posts it to the handler as message 1, or message 2
 * on failure.
 */
final class AdLoadTask implements Runnable {
    final boolean retry;
    final DianVideoAd videoAd;

    AdLoadTask(DianVideoAd paramDianVideoAd, boolean paramBoolean) {
        videoAd = paramDianVideoAd;
        retry = paramBoolean;
    }

    @Override
    public final void run() {
        // Locks on the class, so only one task across all instances resolves or requests a track
        // id at a time.
        synchronized (DianVideoAd.class) {
            videoAd.trackId = AdResourceLoader.getVideoTrackId(videoAd.context);
            ErrorInfo localErrorInfo;
            // No stored id: request a fresh one and save it under "video_track_id" before the
            // handler gets it.
            if (!VideoHelper.isNonBlank(videoAd.trackId)) {
                localErrorInfo = StatsReporter.postBeacon(
                        videoAd.context, videoAd.appId);
                if (localErrorInfo.code == 1) {
                    FileUtils.putPref(videoAd.context, "video_track_id",
                            localErrorInfo.detail);
                    videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                            1,
                            localErrorInfo.detail));
                } else if (this.retry) {
                    // When retry is false, a failed request posts nothing and the listener hears
                    // no error.
                    videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                            2,
                            localErrorInfo.message));
                }
            } else {
                videoAd.handler.sendMessage(videoAd.handler.obtainMessage(
                        1, videoAd.trackId));
            }
        }
    }
}
