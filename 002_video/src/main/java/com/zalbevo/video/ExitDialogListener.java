/*
 * Handles the exit confirmation button. It notifies the activity, tears down the player and the
 * timer, then closes the dialog and finishes the activity.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: ExitDialogListener 实例化
     * @param activity
    */
    ExitDialogListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onExitConfirmed();
        // The player is stopped only while it is playing, but it is released in any state.
        if (this.activity.mediaPlayer != null) {
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.mediaPlayer.stop();
            }
            this.activity.mediaPlayer.release();
            this.activity.clearMediaPlayer();
        }
        if (this.activity.timer != null) {
            this.activity.timer.cancel();
            this.activity.clearTimer();
        }
        dialog.dismiss();
        this.activity.finish();
    }
}
