/*
 * Turns the result of the "init" track-scene report into messages on the ad's handler. Success
 * posts 4. A track id reported as out of date is blanked in preferences and posts 5. "No Ads."
 * posts 8, and any other error posts 3 with its text.
 */
package com.zalbevo.video;

final class AdInitCallback implements ResultCallback {
    final AdInitTask parent;

    AdInitCallback(AdInitTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onError(String message) {
        if (StatsReporter.trackIdOutOfDate.equals(message)) {
            FileUtils.putPref(
                    parent.videoAd.context,
                    "video_track_id", "");
            parent.videoAd.handler.sendEmptyMessage(5);
        } else if ("No Ads.".equals(message)) {
            parent.videoAd.handler.sendEmptyMessage(8);
        } else {
            parent.videoAd.handler.sendMessage(parent.videoAd.handler
                    .obtainMessage(3, message));
        }
    }

    @Override
    public final void onComplete() {
        // startTime is stamped before message 4 is posted, so it is already set when the handler
        // runs.
        parent.videoAd.startTime = System.currentTimeMillis();
        parent.videoAd.handler
                .sendEmptyMessage(4);
    }
}
