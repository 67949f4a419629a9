/*
 * Handles the mute button: it switches the player between silence and volumeRatio and swaps the
 * icon to match. PlaybackEventReceiver also writes isMuted when the system volume changes.
 */
package com.zalbevo.video;

import android.graphics.BitmapFactory;
import android.view.View;

import java.io.InputStream;

final class VolumeToggleListener implements View.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: VolumeToggleListener 实例化
     * @param activity
    */
    VolumeToggleListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps while paused, or with no player, do nothing, so the flag and the icon stay as they
        // were.
        if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
            // isMuted false means sound is on: mute and set the flag. When it is true, restore
            // volumeRatio on both channels instead.
            if (!this.activity.isMuted) {
                this.activity.mediaPlayer.setVolume(0.0F, 0.0F);  //输出组件处于静音状态
                // try-with-resources closes the asset stream. A failed icon load is ignored but
                // isMuted still changes, so the flag and the icon can disagree.
                try (InputStream inputStream = this.activity.getAssets().open("dj_audio_off.png")) {
                    this.activity.audioToggleButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } catch (Exception e) {
                }
                this.activity.isMuted = true;
            } else {
                // Unmuting applies volumeRatio to the left and right channels alike.
                this.activity.mediaPlayer.setVolume(this.activity.volumeRatio, this.activity.volumeRatio);
                try (InputStream inputStream = this.activity.getAssets().open("dj_audio_on.png")) {
                    this.activity.audioToggleButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } catch (Exception e) {
                }
                this.activity.isMuted = false;
            }
        }
    }
}
