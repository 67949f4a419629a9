/*
 * Wraps an init request for one app id as a Runnable and routes its results through a
 * ViewListenerForwarder to the listener given here.
 */
package com.zalbevo.video;

import android.content.Context;

final class ViewRequestTask implements Runnable {
    final Context context;
    final DianViewListener listener;
    final String appId;

    ViewRequestTask(Context context, String appId, DianViewListener dianViewListener) {
        this.context = context;
        this.appId = appId;
        this.listener = dianViewListener;
    }

    @Override
    public final void run() {
        VideoRequests.requestInit(this.context, this.appId, new ViewListenerForwarder(this));
    }
}
