/*
 * A VideoAdListener whose loading, loaded and load-error callbacks are all empty, so events sent
 * to it are dropped.
 */
package com.zalbevo.video;

final class VideoAdListenerAdapter implements VideoAdListener {
    final DianVideoAd videoAd;

    VideoAdListenerAdapter(DianVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void onVideoLoading() {
    }

    @Override
    public final void onVideoLoaded() {
    }

    @Override
    public final void onVideoLoadError(int errorCode, String message) {
    }
}
