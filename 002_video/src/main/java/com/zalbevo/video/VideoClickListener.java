/*
 * A tap on the video starts the ad's download through downloadApk, tagged with the source video.
 */
package com.zalbevo.video;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: VideoClickListener 实例化
     * @param activity
    */
    VideoClickListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // StringBuilder turns a null download URL into the text null rather than passing null on.
        this.activity.downloadApk(new StringBuilder().append(this.activity.currentAd.getDownloadUrl()).toString(), "video");
    }
}
