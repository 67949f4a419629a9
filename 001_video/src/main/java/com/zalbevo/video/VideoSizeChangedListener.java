package com.zalbevo.video;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

final class VideoSizeChangedListener implements
        MediaPlayer.OnVideoSizeChangedListener {
    final DianViewActivity activity;

    VideoSizeChangedListener(DianViewActivity activity) {
        this.activity = activity;
    }

    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width,
            int height) {
        // Zero sizes are skipped because they would divide by zero below.
        if ((width != 0) && (height != 0)) {
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Compares aspect ratios by cross-multiplying. A wider video fits the screen width:
            // 1920x1080 on a 1080x2340 screen gets height 1080*1080/1920 = 607. A taller one fits
            // the height, and equal ratios fill the screen (-1 is MATCH_PARENT).
            if (width * activity.screenHeight > activity.screenWidth * height) {
                rLayoutParams.height = (activity.screenWidth * height / width);
            } else if (width * activity.screenHeight < activity.screenWidth
                    * height) {
                rLayoutParams.width = (activity.screenHeight * width / height);
            } else {
                rLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                rLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

            rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            activity.surfaceView.setLayoutParams(rLayoutParams);
        }
    }
}
