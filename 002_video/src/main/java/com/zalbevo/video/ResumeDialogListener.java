/*
 * Handles the resume button of a dialog. It closes the dialog, lets the activity note the
 * dismissal, then moves the player back to savedPosition.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class ResumeDialogListener implements DialogInterface.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: ResumeDialogListener 实例化
     * @param activity
    */
    ResumeDialogListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onDialogDismissed();
        if (this.activity.mediaPlayer != null) {
            // seekTo only sets the position; starting playback is left to other code.
            this.activity.mediaPlayer.seekTo(this.activity.savedPosition);
        }
    }
}
