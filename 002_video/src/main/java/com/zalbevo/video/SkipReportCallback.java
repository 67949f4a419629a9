/*
 * Receives the outcome of the skip report and ignores both success and error, so nothing on screen
 * changes.
 */
package com.zalbevo.video;

final class SkipReportCallback implements DianViewListener {
    final SkipReportTask skipTask;

    SkipReportCallback(SkipReportTask skipTask) {
        this.skipTask = skipTask;
    }

    @Override
    public final void onVideoError(Object error) {
    }

    @Override
    public final void onComplete(Object result) {
    }
}
