/*
 * Follows buffering through MediaPlayer info events. It drives the spinner, the skip/close swap
 * and the notBuffering flag that ProgressHandler reads.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.view.View;

final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final DianViewActivity activity;

    /**
     * 构造函数: VideoInfoListener 实例化
     * @param activity
    */
    VideoInfoListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
        // 701 is MediaPlayer.MEDIA_INFO_BUFFERING_START: this shows the spinner, swaps skip for
        // close, and stops the countdown through notBuffering.
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            this.activity.loadingBar.setVisibility(View.VISIBLE);
            this.activity.skipButton.setVisibility(View.GONE);
            this.activity.closeButton.setVisibility(View.VISIBLE);
            this.activity.notBuffering = false;
            break;
        // Buffering end undoes each of those changes. For a reward video, the next ProgressHandler
        // tick hides skip and close again once the countdown is at zero.
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            this.activity.loadingBar.setVisibility(View.GONE);
            this.activity.notBuffering = true;
            this.activity.skipButton.setVisibility(View.VISIBLE);
            this.activity.closeButton.setVisibility(View.GONE);
            break;
        }
        // True is returned for every code, including codes not handled here.
        return true;
    }
}
