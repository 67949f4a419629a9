/*
 * A timer tick that asks ProgressHandler for an update only while the player is playing, so the
 * countdown pauses with playback.
 */
package com.zalbevo.video;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final DianViewActivity activity;

    /**
     * 构造函数: ProgressTimerTask 实例化
     * @param activity
    */
    ProgressTimerTask(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception from the player is swallowed so the timer thread keeps running for later
        // ticks.
        try {
            if (this.activity.mediaPlayer == null)
                return;
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.timerHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
        }
    }
}
