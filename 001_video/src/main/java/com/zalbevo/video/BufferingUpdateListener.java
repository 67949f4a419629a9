/*
 * A media player buffering listener that keeps the activity but ignores every update, so buffering
 * percentages change nothing.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;

final class BufferingUpdateListener implements OnBufferingUpdateListener {

    final DianViewActivity activity;

    BufferingUpdateListener(DianViewActivity activity) {
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer player, int percent) {
    }
}
