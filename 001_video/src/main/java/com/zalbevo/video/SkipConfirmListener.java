/*
 * Positive button handler of the skip confirmation dialog. It marks playback as skipped and ended,
 * swaps the player for the end-card web view or the error view, pauses the player, notifies
 * listeners and the ad manager, and queues SkipReportTask.
 */
package com.zalbevo.video;

import android.content.DialogInterface;
import android.view.View;

final class SkipConfirmListener implements DialogInterface.OnClickListener {
    final DianViewActivity activity;

    SkipConfirmListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitDialogShowing = false;
        activity.isSkipped = true;
        activity.playbackEnded = true;
        // With autoSkipEnabled, the end card is shown and impression URLs are tracked; without it,
        // only the error layout is visible.
        if (activity.autoSkipEnabled) {
            activity.playerLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            VideoHelper.noOp();
            // The end-card page (impUrl) is loaded only when isEndcardPreload() (end card preloaded) is false.
            if (!(activity.videoFileItem.isEndcardPreload())) {
                activity.webView.loadUrl(activity.impUrl);
            }
            // isSkipped was set to true just above, so the label here is always "skip".
            activity.sendTrackingUrls(activity.videoFileItem.getImpTrackUrls(), activity.isSkipped ? "skip" : "finish");
            activity.errorLayout.setVisibility(View.GONE);
        } else {

            activity.playerLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);

        }

         //Pause playback if currently playing
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                // The position is saved so a later seekTo(pausePosition) continues from here.
                activity.pausePosition = activity.mediaPlayer.getCurrentPosition();
                activity.mediaPlayer.pause();
            }
        }

        // The static showListener is optional; the ad manager gets the skip state either way.
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlaySkip();
        }
        DianViewAdManager.getInstance().notifyPlayState(activity.placementId, "video_play_state_skip",0,"");
        // The skip report and the reload of the next ad are handed to SkipReportTask through
        // StatsReporter.runOnWorker.
        StatsReporter.runOnWorker(new SkipReportTask(this));
    }
}
