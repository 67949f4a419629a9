/*
 * Handles a MediaPlayer error. It logs the error, reports errorload in the background and tells
 * the show listener. It shows the error alert only while isErrorDialogShown is false.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.view.View;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final DianViewActivity activity;

    /**
     * 构造函数: VideoErrorListener 实例化
     * @param activity
    */
    VideoErrorListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what,
            int extra) {
        this.activity.addErrorLog();
        VideoRequests.execute(new VideoErrorReportTask(this));

        // Swapping skip for close and hiding the spinner happen only when a show listener is set.
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlayError(-1, "播放异常");
            this.activity.skipButton.setVisibility(View.GONE);
            this.activity.closeButton.setVisibility(View.VISIBLE);
            this.activity.loadingBar.setVisibility(View.GONE);
        }

        if (this.activity.isStopped) {
            this.activity.mediaPlayer.reset();
        }
        if (!this.activity.isErrorDialogShown) {
            this.activity.showErrorAlert();
        }
        // Returning false lets MediaPlayer go on to call its completion listener, if one is set.
        return false;
    }
}
