/*
 * Passes the init request's result, cast to VideoCommon, straight on to the listener held by the
 * ContextRequestTask that created this forwarder.
 */
package com.zalbevo.video;

final class ContextListenerForwarder implements DianViewListener {
    final ContextRequestTask parent;

    ContextListenerForwarder(ContextRequestTask contextRequestTask) {
        this.parent = contextRequestTask;
    }

    @Override
    public final void onVideoError(Object response) {
        // The cast requires the response to be a VideoCommon; any other type throws
        // ClassCastException.
        VideoCommon videoCommon = (VideoCommon) response;
        this.parent.listener.onVideoError(videoCommon);
    }

    @Override
    public final void onComplete(Object response) {
        VideoCommon videoCommon = (VideoCommon) response;
        this.parent.listener.onComplete(videoCommon);
    }
}
