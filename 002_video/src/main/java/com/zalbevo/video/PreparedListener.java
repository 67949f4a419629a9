/*
 * Runs once the video is ready. It starts playback, pauses again at once if the exit dialog is up
 * or the ad was skipped, hides the loading bar, shows the skip countdown, starts the countdown
 * timer and posts the play-start report.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.view.View;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final DianViewActivity activity;

    PreparedListener(DianViewActivity dianViewActivity) {
        this.activity = dianViewActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.activity.mediaPlayer.start();
        // savedPosition records where playback stood at the moment of the pause.
        if ((this.activity.isExitDialogShown || this.activity.isSkipped) && this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
            this.activity.savedPosition = this.activity.mediaPlayer.getCurrentPosition();
            this.activity.mediaPlayer.pause();
        }
        this.activity.loadingBar.setVisibility(View.GONE);
        // The skip button replaces the close button only while seconds remain; for example, 5
        // shows the text 5 followed by the skip label.
        if (this.activity.skipSecondsLeft > 0) {
            this.activity.skipButton.setVisibility(View.VISIBLE);
            this.activity.closeButton.setVisibility(View.GONE);
            this.activity.skipButton.setText(this.activity.skipSecondsLeft + "跳过");
        }
        if (this.activity.timer != null) {
            // The countdown task runs every second, starting after a one-second delay.
            this.activity.timer.schedule(this.activity.countdownTask, 1000L, 1000L);
        }
        VideoRequests.execute(new PlayReportTask(this));
    }
}
