/*
 * Handles each tick message that ProgressTimerTask sends, and refreshes the skip button and the
 * remaining-time text from the player's position. The skip countdown lives in skipSecondsLeft.
 * DianViewWebClient resets it on replay, and SkipReportTask reads it to choose its report.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler {
    final DianViewActivity activity;

    /**
     * 构造函数: ProgressHandler 实例化
     * @param activity
    */
    ProgressHandler(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.mediaPlayer == null) {
            return;
        }
        int currentPos = this.activity.mediaPlayer.getCurrentPosition();
        int durationPos = this.activity.mediaPlayer.getDuration();

        // A duration of 0 or less means the player has no length yet, so nothing is updated.
        if (durationPos > 0) {
            if (this.activity.skipSecondsLeft > 0) {
                // Counting only while notBuffering holds freezes the skip countdown during
                // buffering.
                if (this.activity.notBuffering) {
                    this.activity.skipSecondsLeft--;
                }
                // Example: at 1 second left and not buffering, the decrement reaches 0 and this
                // same tick already makes skip available.
                if (this.activity.skipSecondsLeft > 0){
                    this.activity.skipButton.setText(this.activity.skipSecondsLeft + "跳过");
                } else {
                    if (this.activity.placeType.equals("rewardVideo")) {   //激励视频播放完不展示倒计时入口
                        this.activity.skipButton.setVisibility(View.GONE);
                        this.activity.closeButton.setVisibility(View.GONE);
                    } else {
                        this.activity.skipButton.setText("跳过");
                        this.activity.skipButton.setClickable(true);
                    }
                }

            } else {
                // Once the countdown is at zero, every later tick applies the same end state
                // again.
                if (this.activity.placeType.equals("rewardVideo")) {
                    this.activity.skipButton.setVisibility(View.GONE);
                    this.activity.closeButton.setVisibility(View.GONE);
                } else {
                    this.activity.skipButton.setText("跳过");
                    this.activity.skipButton.setClickable(true);
                }
            }

            // Whole seconds left, with each position truncated first: duration 30500 and position
            // 12900 give 30 - 12 = 18.
            int timeValue = durationPos / 1000 - currentPos / 1000;
            // A negative value, from a position past the duration, leaves the old text in place.
            if (timeValue >= 0) {
                this.activity.countdownText.setText(String.valueOf(timeValue));
            }
        }
    }
}
