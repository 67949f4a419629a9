/*
 * Resumes playback on the activity's media player as soon as a seek finishes, so every seek is
 * followed by play.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final DianViewActivity activity;

    SeekCompleteListener(DianViewActivity dianViewActivity) {
        this.activity = dianViewActivity;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        this.activity.mediaPlayer.start();
    }
}
