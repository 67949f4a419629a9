/*
 * Sends the errorload scene report for the app id. VideoErrorListener queues it through
 * VideoRequests.execute.
 */
package com.zalbevo.video;

final class VideoErrorReportTask implements Runnable {
    final VideoErrorListener errorListener;

    VideoErrorReportTask(VideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public final void run() {
        VideoRequests.reportScene(this.errorListener.activity, this.errorListener.activity.appId, "errorload");
    }
}
