package com.zalbevo.video;

import android.content.Context;

final class ContextRequestTask implements Runnable {
    final Context context;
    final DianViewListener listener;
    final String url;

    ContextRequestTask(Context context, String url, DianViewListener dianViewListener) {
        this.context = context;
        this.url = url;
        this.listener = dianViewListener;
    }

    @Override
    public final void run() {
        VideoRequests.requestInit(this.context, this.url, new ContextListenerForwarder(this));
    }
}
