/*
 * Reacts to broadcasts for DianViewActivity and tells them apart by the intent action: screen-on,
 * screen-off, media volume change and ad download progress. It reads and writes the activity's
 * fields and views directly. Screen-on brings the video back at the saved position. A volume
 * change keeps the mute icon and isMuted in step with the system. Download progress updates a text
 * view and is passed to the end page as getProgress(status, progress).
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

final class PlaybackEventReceiver extends BroadcastReceiver {
    final DianViewActivity activity;

    PlaybackEventReceiver(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("android.intent.action.SCREEN_ON")) {  //屏幕被打开
            // Resume only when the lock screen is gone, a position was saved, no exit dialog is
            // up, the activity is resumed and the video has not been left for the end page.
            KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");

            if (!keyguardManager.inKeyguardRestrictedInputMode() && this.activity.hasSavedPosition && 
                    !this.activity.isExitDialogShown && this.activity.isResumed && !this.activity.isSkipped) {
                if (this.activity.mediaPlayer != null) {
                    // seekTo only moves the player back to the saved position; it does not start
                    // playback by itself.
                    this.activity.mediaPlayer.seekTo(this.activity.savedPosition);
                }
                // The video overlay returns and the end page is hidden so it does not cover the
                // video.
                this.activity.showOverlay();
                this.activity.webView.setVisibility(View.GONE);
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {  //屏幕被关闭
            // Screen-off is ignored here. Screen-on relies on hasSavedPosition and savedPosition
            // already being set.
            return;
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {  //媒体音量改变
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Stores the music stream volume. Below, only zero versus nonzero matters.
                this.activity.systemVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  //获取系统媒体当前音量
                if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
                    // isMuted true stands for muted, the same meaning VolumeToggleListener uses,
                    // so the toggle's next tap unmutes. The icon only follows the volume while
                    // playing.
                    if (this.activity.systemVolume == 0.0F) {  //静音
                        // A missing or unreadable icon asset is ignored and the old image stays,
                        // but isMuted is still set.
                        try (InputStream inputStream = this.activity.getAssets().open("dj_audio_off.png")) {
                            this.activity.audioToggleButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                        } catch (Exception e) {
                        }
                        this.activity.isMuted = true;
                    } else {
                        try (InputStream inputStream = this.activity.getAssets().open("dj_audio_on.png")) {
                            this.activity.audioToggleButton.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                        } catch (Exception e) {
                        }
                        this.activity.isMuted = false;
                    }
                }
            }
        } else if (action.equals(this.activity.getPackageName() + ".action.download.ad.progress")) {  //广告下载
            // The progress text shows only while the video overlay is visible, so it stays hidden
            // while the end page is up.
            if (this.activity.overlayLayout.getVisibility() == View.VISIBLE) {
                this.activity.progressText.setVisibility(View.VISIBLE);
            } else {
                this.activity.progressText.setVisibility(View.GONE);
            }

            int statusType = intent.getIntExtra("status", 0);  //根据特定的状态进行不同的操作
            String adId = intent.getStringExtra("ad_id");
            // Broadcasts for other ads are dropped by comparing ad_id with the ad being shown.
            if (adId.equals(this.activity.currentAd.getAdId())) {
                // Status 0 is the error case, and it is also the default when the extra is absent:
                // the text is hidden and a toast is shown. Any other status shows progressinfo.
                if (statusType == 0) {
                    this.activity.progressText.setVisibility(View.GONE);
                    Toast.makeText(this.activity, "下载错误", Toast.LENGTH_SHORT).show();
                } else {
                    String progressInfo = intent.getStringExtra("progressinfo");
                    this.activity.progressText.setText(progressInfo);
                }

                String progress = intent.getStringExtra("progress");
                // 只允许数字进入脚本
                if (TextUtils.isEmpty(progress) || !progress.matches("-?\\d+(\\.\\d+)?")) {
                    // Example: "45" and "-3.5" pass unchanged. "45%" or a missing extra becomes 0,
                    // so status 1 gives getProgress(1,0).
                    progress = "0";
                }

                // statusType is an int, so both arguments reaching the script are plain numbers.
                this.activity.webView.loadUrl("javascript:getProgress(" + statusType + "," + progress + ")");
            }
        }
    }
}
