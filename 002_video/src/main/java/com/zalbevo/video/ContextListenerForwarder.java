package com.zalbevo.video;

final class ContextListenerForwarder implements DianViewListener {
    final ContextRequestTask parent;

    ContextListenerForwarder(ContextRequestTask contextRequestTask) {
        this.parent = contextRequestTask;
    }

    @Override
    public final void onVideoError(Object paramObject) {
        VideoCommon videoCommon = (VideoCommon) paramObject;
        this.parent.listener.onVideoError(videoCommon);
    }

    @Override
    public final void onComplete(Object paramObject) {
        VideoCommon videoCommon = (VideoCommon) paramObject;
        this.parent.listener.onComplete(videoCommon);
    }
}
