/*
 * Handles a click on the exit dialog. It reports a close to the show listener and the manager,
 * stops and releases the player, cancels the timer, dismisses the dialog and finishes the
 * activity.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final DianViewActivity activity;

    ExitDialogClickListener(DianViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayClose();
        }
        DianViewAdManager.getInstance().notifyPlayState(activity.placementId, "video_play_state_close", 0, "");
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.stop();
            }
            activity.mediaPlayer.release();
            // Nulling the player and timer fields makes ProgressTimerTask and CountdownHandler
            // return early on later ticks.
            activity.mediaPlayer = null;
        }
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
        dialog.dismiss();
        activity.finish();
    }
}
