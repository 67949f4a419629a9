package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.view.View;

final class VideoErrorListener implements OnErrorListener {

    final DianViewActivity activity;

    VideoErrorListener(DianViewActivity activity) {
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        (new StringBuilder("播放错误：what=")).append(what).append("   extra=")
                .append(extra);
        VideoHelper.noOp();
        // Order is a background reload with the "errorload" scene, then the manager notice, then
        // listener and UI updates.
        StatsReporter.runOnWorker(new ErrorLoadTask(this));
        DianViewAdManager.getInstance().notifyPlayState(activity.placementId,
                "video_play_state_error", -1, "播放异常");
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayError(-1, "播放异常");
            activity.skipButton.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
        }
        // In the background the player is reset instead of staying in its error state.
        if (activity.isInBackground) {
            activity.mediaPlayer.reset();
        }
        // The errorDialogShowing flag keeps the error dialog from stacking.
        if (!activity.errorDialogShowing) {
            activity.showErrorDialog();
        }
        // Returning false lets MediaPlayer go on to call its completion listener.
        return false;
    }
}
