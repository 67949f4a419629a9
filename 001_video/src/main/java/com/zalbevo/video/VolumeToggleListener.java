/*
 * Click handler for the audio button. It switches the player between silence and volumeRatio and
 * swaps the asset icon and the muted flag to match.
 */
package com.zalbevo.video;

import android.graphics.BitmapFactory;
import android.view.View;

import java.io.InputStream;

final class VolumeToggleListener implements View.OnClickListener {
    final DianViewActivity activity;

    VolumeToggleListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Acts only while playing. It toggles the muted flag, matching
     * MediaStateReceiver's volume handling.
     */
    public void onClick( View v) {
        if ((activity.mediaPlayer != null) && activity.mediaPlayer.isPlaying()) {
            if (!activity.muted) {

                // Muting sets both channels to 0; unmuting restores both to volumeRatio, not to
                // the system stream level.
                activity.mediaPlayer.setVolume(0.0f,0.0f);
                // A missing or unreadable icon asset is ignored; the volume and flag still change.
                try (InputStream is = activity.getAssets().open("dj_audio_off.png")) {
                    activity.audioButton.setImageBitmap(BitmapFactory.decodeStream(is));
                } catch (Exception ignored) {}
                activity.muted = true;
            } else {
                activity.mediaPlayer.setVolume(activity.volumeRatio, activity.volumeRatio);
                try (InputStream is = activity.getAssets().open("dj_audio_on.png")) {
                    activity.audioButton.setImageBitmap(BitmapFactory.decodeStream(is));
                } catch (Exception ignored) {}
                activity.muted = false;
            }

        }
    }
}
