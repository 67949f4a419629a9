package com.zalbevo.video;

import android.content.DialogInterface;
import android.view.View;

final class SkipDialogListener implements DialogInterface.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: SkipDialogListener 实例化
     * @param activity
    */
    SkipDialogListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onDialogDismissed();
        // isSkipped marks the video as left for the end page. A replay then rewinds, and
        // screen-on does not resume it.
        this.activity.isSkipped = true;

        // isPageLoaded being false means the end page failed to load, so the error layout is shown in
        // its place.
        if (!this.activity.isPageLoaded) {
            this.activity.overlayLayout.setVisibility(View.GONE);
            this.activity.webView.setVisibility(View.GONE);
            this.activity.errorLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.overlayLayout.setVisibility(View.GONE);
            this.activity.webView.setVisibility(View.VISIBLE);
            this.activity.errorLayout.setVisibility(View.GONE);
        }

        if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
            // The position is saved before pausing so the resume dialog and screen-on can seek
            // back to it.
            this.activity.savedPosition = this.activity.mediaPlayer.getCurrentPosition();
            this.activity.mediaPlayer.pause();
        }
        if (DianViewVideo.showListener != null) {
            DianViewVideo.showListener.onVideoPlaySkip();
        }

        VideoRequests.execute(new SkipReportTask(this));
    }
}
