/*
 * Broadcast receiver bound to DianViewActivity that turns screen-on, volume-change and ad download
 * progress intents into updates of the activity's shared fields and views. Screen-on puts the
 * video back at pausePosition only when the keyguard is gone and the activity's flags show a
 * paused, resumed, unskipped state with no exit dialog. A volume change keeps the mute icon and
 * muted flag in step with the music stream level while the player is playing. Progress for the ad
 * on screen updates a text view and passes status and percentage to the page's getProgress script.
 */
package com.zalbevo.video;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

final class MediaStateReceiver extends BroadcastReceiver {
    final DianViewActivity activity;

    MediaStateReceiver( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive( Context context,  Intent intent) {
         String action = intent.getAction();
        if (action.equals("android.intent.action.SCREEN_ON")) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // All of these must hold: no keyguard, isPaused and isResumed both true, no exit
            // dialog and not skipped; otherwise screen-on does nothing.
            if (!keyguardManager.inKeyguardRestrictedInputMode() && ( activity.isPaused && !activity.exitDialogShowing && activity.isResumed && !activity.isSkipped)) {
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.pausePosition);
                }
                activity.playerLayout.setVisibility(View.VISIBLE);
                activity.webView.setVisibility(View.GONE);
            }
            return;
        }

        // Screen-off needs no action; the early return keeps it out of the checks below.
        if (action.equals("android.intent.action.SCREEN_OFF")) {
            return;
        }

        if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()){
                    // A stream volume of 0 shows the off icon and sets muted; any other level
                    // shows the on icon. The player's own volume is not changed here.
                    if(activity.currentVolume == 0f){
                        // Icon loading failures are swallowed; the muted flag is still updated.
                        try (InputStream is = activity.getAssets().open("dj_audio_off.png")) {
                            activity.audioButton.setImageBitmap(BitmapFactory.decodeStream(is));
                        } catch (Exception ignored) {}
                        activity.muted = true;
                    } else {
                        try (InputStream is = activity.getAssets().open("dj_audio_on.png")) {
                            activity.audioButton.setImageBitmap(BitmapFactory.decodeStream(is));
                        } catch (Exception ignored) {}
                        activity.muted = false;
                    }
                }
                return;
            }
            return;
        }

        if (action.equals(activity.getPackageName() + ".action.download.ad.progress")) {
            // The progress text follows the player layout's visibility, and this happens before
            // the ad id is checked.
            if(activity.playerLayout.getVisibility() == View.VISIBLE){
                activity.downloadProgressText.setVisibility(View.VISIBLE);
            } else {
                activity.downloadProgressText.setVisibility(View.GONE);
            }
            int status = intent.getIntExtra("status", 0);
             String adId = intent.getStringExtra("ad_id");

            // Only progress for the ad currently shown is applied to the text view and the page.
            if (adId.equals(activity.videoFileItem.getAdId())) {
                // Status 0 means a download error: the text is hidden and a short toast appears;
                // any other status shows the progressinfo extra.
                if (status == 0) {
                    activity.downloadProgressText.setVisibility(View.GONE);
                    Toast.makeText(activity, "下载错误", Toast.LENGTH_SHORT).show();
                } else {
                     String progressInfo = intent.getStringExtra("progressinfo");
                    activity.downloadProgressText.setText(progressInfo);
                }
                 String percentage = intent.getStringExtra("progress");
                percentage = TextUtils.isEmpty(percentage) ? "0" : percentage;
                // only a plain number may go into the script
                if (!percentage.matches("\\d+(\\.\\d+)?")) {
                    // For example "42" and "42.5" pass unchanged, while "42%" or "-1" becomes "0".
                    percentage = "0";
                }
                 // status is an int, so it is concatenated as a plain number.
                 String progressUrl = "javascript:getProgress(" + status + "," + percentage + ")";

                // With status 1 and "42", the page runs javascript:getProgress(1,42).
                activity.webView.loadUrl(progressUrl);

            }

        }
    }
}
