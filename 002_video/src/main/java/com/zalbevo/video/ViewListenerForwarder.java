package com.zalbevo.video;

final class ViewListenerForwarder implements DianViewListener {
    final ViewRequestTask parent;

    ViewListenerForwarder(ViewRequestTask viewRequestTask) {
        this.parent = viewRequestTask;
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
