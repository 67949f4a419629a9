/*
 * Receives the outcome of the replay report and drops both success and error, so nothing on screen
 * changes.
 */
package com.zalbevo.video;

final class ReplayReportCallback implements DianViewListener {
    final ReplayReportTask replayTask;

    ReplayReportCallback(ReplayReportTask replayTask) {
        this.replayTask = replayTask;
    }

    @Override
    public final void onVideoError(Object error) {
    }

    @Override
    public final void onComplete(Object result) {
    }
}
