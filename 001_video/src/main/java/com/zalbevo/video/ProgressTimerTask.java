/*
 * A TimerTask that, on each run while the player is playing, posts an empty message to the
 * countdown handler so the UI work happens on that handler's thread. Any exception is swallowed.
 */
package com.zalbevo.video;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final DianViewActivity activity;

    ProgressTimerTask(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.mediaPlayer == null) {
                return;
            }
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.countdownHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
        }

    }
}
