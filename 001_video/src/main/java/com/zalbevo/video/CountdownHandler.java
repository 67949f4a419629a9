/*
 * Runs one tick for each message ProgressTimerTask posts while the player is playing. Each tick
 * lowers the skip countdown unless buffering is under way. It redraws the skip button, or hides it
 * for reward videos, and shows the whole seconds left in the video. Near the two-second mark it
 * may show the try-game banner.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CountdownHandler extends Handler {
    final DianViewActivity activity;

    CountdownHandler(DianViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Updates the skip button countdown and the remaining play time.
     */
    @Override
    public final void handleMessage(Message msg) {
        // The player may already have been released and nulled, as the exit dialog does, by the
        // time this tick runs.
        if (activity.mediaPlayer == null) {
            return;
        }
        int currentTime = activity.mediaPlayer.getCurrentPosition();
        int totalTime = activity.mediaPlayer.getDuration();
        // getDuration is not positive until the media is ready, so a tick before then changes
        // nothing.
        if (totalTime > 0) {
            if (activity.remainingSeconds > 0) {

                // The skip countdown moves only while notBuffering is true, so buffering time is not
                // counted. Five ticks with two of them buffering take 5 down to 2.
                if (this.activity.notBuffering == true) {
                    activity.remainingSeconds = activity.remainingSeconds - 1;
                }
                if (activity.remainingSeconds > 0) {
                    activity.skipButton.setVisibility(View.VISIBLE);
                    activity.skipButton.setText(activity.remainingSeconds
                            + " | 跳过");
                } else {
                    // At zero a reward video hides both skip and close. Other types get a
                    // clickable skip label without a number.
                    if (activity.placeType.equals("rewardVideo")) {
                        activity.skipButton.setVisibility(View.GONE);
                        activity.closeButton.setVisibility(View.GONE);
                    } else {
                        activity.skipButton.setVisibility(View.VISIBLE);
                        activity.skipButton.setText("跳过");
                        activity.skipButton.setClickable(true);
                    }
                    
                }
            }else {
                if (activity.placeType.equals("rewardVideo")) {
                    activity.skipButton.setVisibility(View.GONE);
                    activity.closeButton.setVisibility(View.GONE);
                }else{
                    activity.skipButton.setVisibility(View.VISIBLE);
                    activity.skipButton.setText("跳过");
                    activity.skipButton.setClickable(true);
                }
            }
            // Whole seconds are subtracted: 30500 ms total and 12800 ms played give 30 - 12 = 18.
            int leftSecond = totalTime / 1000 - currentTime / 1000;
            if (leftSecond >= 0)
                this.activity.countdownText.setText(String.valueOf(leftSecond));
            // Integer division makes this true on every tick from 2000 to 2999 ms, so m_bTryGame
            // is checked each time.
            if (currentTime / 1000 == 2) {
                if (!this.activity.m_bTryGame) this.activity.showTryGameBanner();
            }

        }

    }
}
