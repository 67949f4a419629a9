/*
 * Runs when the ad video finishes playing. It marks the activity completed and closed, swaps the
 * overlay for either the end web page or the error layout, notifies the show listener and posts a
 * FinishReportTask to report the finish.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.view.View;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final DianViewActivity activity;

    CompletionListener(DianViewActivity dianViewActivity) {
        this.activity = dianViewActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Completion is acted on only while isFirstLoad is set; otherwise it is ignored.
        if (this.activity.isFirstLoad) {
            this.activity.isCompleted = true;
            this.activity.isClosed = true;
            // If the end page has not loaded, the error layout is shown in place of the web view.
            if (!this.activity.isPageLoaded) {
                this.activity.overlayLayout.setVisibility(View.GONE);
                this.activity.webView.setVisibility(View.GONE);
                this.activity.errorLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.overlayLayout.setVisibility(View.GONE);
                this.activity.webView.setVisibility(View.VISIBLE);
                this.activity.errorLayout.setVisibility(View.GONE);
            }
            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayComplete();
            }
            VideoRequests.execute(new FinishReportTask(this));
        }
    }
}
