/*
 * A Runnable that gets the video ad for the failed activity's placement from the ad manager and
 * reloads it with the "errorload" scene.
 */
package com.zalbevo.video;

final class ErrorLoadTask implements Runnable {

    final VideoErrorListener owner;

    ErrorLoadTask(VideoErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DianViewAdManager.getInstance()
                .getVideoAdInstance(
                        owner.activity, owner.activity.placementId)
                .loadWithScene("errorload");
    }
}
