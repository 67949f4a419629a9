/*
 * Passes the init request's result, cast to VideoCommon, straight on to the listener held by the
 * ViewRequestTask that created this forwarder.
 */
package com.zalbevo.video;

final class ViewListenerForwarder implements DianViewListener {
    final ViewRequestTask parent;

    ViewListenerForwarder(ViewRequestTask viewRequestTask) {
        this.parent = viewRequestTask;
    }

    @Override
    public final void onVideoError(Object response) {
        // A response of any type other than VideoCommon throws ClassCastException here.
        VideoCommon videoCommon = (VideoCommon) response;
        this.parent.listener.onVideoError(videoCommon);
    }

    @Override
    public final void onComplete(Object response) {
        VideoCommon videoCommon = (VideoCommon) response;
        this.parent.listener.onComplete(videoCommon);
    }
}
