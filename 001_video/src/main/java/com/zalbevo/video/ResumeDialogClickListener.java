/*
 * Dialog button handler that closes the exit dialog, clears exitDialogShowing and seeks the player
 * back to pausePosition, the position saved when playback paused.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class ResumeDialogClickListener implements DialogInterface.OnClickListener {
    final DianViewActivity activity;

    ResumeDialogClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitDialogShowing = false;
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(activity.pausePosition);
        }
    }
}
