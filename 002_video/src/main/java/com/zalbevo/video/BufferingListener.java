/*
 * Receives MediaPlayer buffering percentages and ignores them. Buffering start and end are tracked
 * by VideoInfoListener through notBuffering instead.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final DianViewActivity activity;

    /**
     * 构造函数: BufferingListener 实例化
     * @param activity
    */
    BufferingListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }
}
