/*
 * Runs once the player is prepared. It starts playback, hides the progress bar, and shows the skip
 * countdown when seconds remain. It then schedules a once-a-second timer task, pings the start
 * tracking URLs, and notifies the show listener and the manager.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;

final class PlayerPreparedListener implements OnPreparedListener {

	final DianViewActivity activity;

	PlayerPreparedListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.mediaPlayer.start();
		// If the exit dialog is showing or the video was skipped, playback is paused right after
		// it starts and its position is saved.
		if ((activity.exitDialogShowing || activity.isSkipped) && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.pausePosition = activity.mediaPlayer.getCurrentPosition();
			activity.mediaPlayer.pause();
		}
		activity.progressBar.setVisibility(View.GONE);
		if (activity.remainingSeconds > 0) {
			activity.skipButton.setVisibility(View.VISIBLE);
			activity.closeButton.setVisibility(View.GONE);
			// For example, 5 remaining seconds shows "5 | " followed by the label text.
			activity.skipButton.setText(activity.remainingSeconds + " | \u8df3\u8fc7");
		}
		// The first tick runs after 1000 ms, then every 1000 ms.
		if (activity.timer != null) activity.timer.schedule(activity.task, 1000L, 1000L);
		VideoHelper.noOp();
		if (activity.videoFileItem != null && activity.videoFileItem.getVideoStartTrackUrls() != null) StatsReporter.pingUrls(activity.videoFileItem.getVideoStartTrackUrls(), "play");
		if (DianViewVideo.showListener != null) DianViewVideo.showListener.onVideoPlayBegin();
		DianViewAdManager.getInstance().notifyPlayState(activity.placementId, "video_play_state_begin", 0, "");
	}
}
