/*
 * Listener for the play-start report, whose reply is ignored: both callbacks do nothing.
 */
package com.zalbevo.video;

final class EmptyViewListener implements DianViewListener {
    final PlayReportTask parent;

    EmptyViewListener(PlayReportTask playReportTask) {
        this.parent = playReportTask;
    }

    @Override
    public final void onVideoError(Object response) {
    }

    @Override
    public final void onComplete(Object response) {
    }
}
