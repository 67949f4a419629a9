/*
 * Runs when video playback completes, only if firstLoad is set. It stops the countdown and marks
 * the video as ended and stopped. It then shows the error layout or, when autoSkipEnabled is set,
 * the end-card web view. Finally it notifies the show listener and the manager and runs
 * CompletionReportRunnable on a worker.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;

final class PlaybackCompletionListener implements OnCompletionListener {

	final DianViewActivity activity;

	PlaybackCompletionListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.firstLoad) {
			// Removing message 0 stops countdown updates after the video ends.
			activity.countdownHandler.removeMessages(0);
			activity.playbackEnded = true;
			activity.isStopped = true;
			if (!activity.autoSkipEnabled) {
				activity.playerLayout.setVisibility(View.GONE);
				activity.webView.setVisibility(View.GONE);
				activity.errorLayout.setVisibility(View.VISIBLE);
			} else {
				activity.playerLayout.setVisibility(View.GONE);
				activity.webView.setVisibility(View.VISIBLE);
				VideoHelper.noOp();
				// Preloaded end cards are loaded through PlayerHandler instead; only non-preloaded
				// ones load here.
				if (!activity.videoFileItem.isEndcardPreload()) activity.webView.loadUrl(activity.impUrl);
				// Impression tracking is tagged "skip" when the user skipped and "finish"
				// otherwise.
				activity.sendTrackingUrls(activity.videoFileItem.getImpTrackUrls(), activity.isSkipped ? "skip" : "finish");
				activity.errorLayout.setVisibility(View.GONE);
			}
			if (DianViewVideo.showListener != null) DianViewVideo.showListener.onVideoPlayComplete();
			DianViewAdManager.getInstance().notifyPlayState(activity.placementId, "video_play_state_complete", 0, "");
			StatsReporter.runOnWorker(new CompletionReportRunnable(this));
		}
	}
}
