/*
 * A VideoAdPlayListener whose seven callbacks are all empty: begin, complete, skip, error, award
 * success, award fail and close. Any play event sent to it is discarded.
 */
package com.zalbevo.video;

final class VideoAdPlayListenerAdapter implements VideoAdPlayListener {
    final DianVideoAd videoAd;

    VideoAdPlayListenerAdapter(DianVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void onVideoPlayBegin() {
    }

    @Override
    public final void onVideoPlayComplete() {
    }

    @Override
    public final void onVideoPlaySkip() {
    }

    @Override
    public final void onVideoPlayError(int errorCode, String message) {
    }

    @Override
    public final void onVideoPlayAwardSuccess() {
    }

    @Override
    public final void onVideoPlayAwardFail() {
    }

    @Override
    public final void onVideoPlayClose() {
    }
}
