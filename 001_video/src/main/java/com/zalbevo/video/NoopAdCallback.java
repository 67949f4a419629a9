/*
 * A ResultCallback whose error and completion handlers do nothing, for reports whose outcome is
 * not acted on.
 */
package com.zalbevo.video;

final class NoopAdCallback implements ResultCallback {

    final DianVideoAd videoAd;

    NoopAdCallback(DianVideoAd dianVideoAd) {
        this.videoAd = dianVideoAd;
    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onComplete() {
    }
}
