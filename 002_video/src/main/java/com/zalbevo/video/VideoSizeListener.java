package com.zalbevo.video;

import android.media.MediaPlayer;
import android.widget.RelativeLayout;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final DianViewActivity activity;

    VideoSizeListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // A zero dimension would divide by zero in the branches below.
        if (width == 0 || height == 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Compares aspect ratios by cross-multiplying so the math stays in integers. Example:
        // screen 1080x1920 and video 1280x720 give 2457600 > 777600, so height = 1080*720/1280 =
        // 607 and width stays MATCH_PARENT.
        if (width * activity.screenHeight > activity.screenWidth * height) {
            layoutParams.height = activity.screenWidth * height / width;
        } else if (width * activity.screenHeight < activity.screenWidth * height) {
            layoutParams.width = activity.screenHeight * width / height;
        } else {
            // When the ratios are equal, the surface fills the screen, whatever the video's own
            // pixel size.
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        // CENTER_IN_PARENT centres the letterboxed surface.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.activity.surfaceView.setLayoutParams(layoutParams);
    }
}
