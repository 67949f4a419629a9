/*
 * Reacts to MediaPlayer info events. Buffering start shows the progress bar, and buffering end
 * hides it and puts the skip button back in place of close. Other info codes change nothing.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.view.View;

/**
 * While buffering, the close button replaces the skip button and notBuffering is false, which pauses
 * the skip countdown in CountdownHandler.
 */
final class VideoInfoListener implements OnInfoListener {
    final DianViewActivity activity;

    VideoInfoListener(DianViewActivity activity) {
        this.activity = activity;
    }

    public final boolean onInfo(MediaPlayer mediaPlayer, int what,
            int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            activity.progressBar.setVisibility(View.VISIBLE);

            activity.skipButton.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.VISIBLE);

            activity.notBuffering = false;
            break;
        // Buffering end does not bring back the earlier button state; it shows skip and hides
        // close whatever was shown before.
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            activity.progressBar.setVisibility(View.GONE);
            activity.notBuffering = true;
            activity.skipButton.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Returning true marks every info event as handled, the ignored codes included.
        return true;
    }
}
