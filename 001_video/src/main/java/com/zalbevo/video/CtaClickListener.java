/*
 * Handles a call-to-action click: it pings the click-tracking URLs, then picks an action from the
 * item's click type.
 */
package com.zalbevo.video;

import android.view.View;

final class CtaClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    CtaClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( View v) {
        VideoHelper.noOp();
        // The click-tracking URLs are pinged before the target opens, for every type.
        StatsReporter.pingUrls(activity.videoFileItem.getClickTrackUrls(), "");
        String url = activity.videoFileItem.getLandingUrl();
         int type = activity.videoFileItem.getClickType();
        // Types 0 and 3 both send a download broadcast; 1 shows the URL in the activity's web
        // view; 2 hands it to VideoHelper.openUri; any other value only gets the tracking ping.
        if (type == 0) {
            activity.sendDownloadBroadcast(url, "video");
        } else if (type == 1) {
            activity.webView.loadUrl(url);
            if(activity.mediaPlayer!=null){
                if(activity.mediaPlayer.isPlaying()){
                    // The position is saved before pausing so a later seekTo(pausePosition)
                    // resumes from here.
                    activity. pausePosition = activity.mediaPlayer.getCurrentPosition();
                    activity.mediaPlayer.pause();
                }
                activity.isStopped=true;
            }
            activity.playerLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            VideoHelper.noOp();
            // The impression label is "skip" if the user already skipped, otherwise "finish".
            activity.sendTrackingUrls(activity.videoFileItem.getImpTrackUrls(), activity.isSkipped ? "skip" : "finish");
            activity.errorLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            VideoHelper.openUri(activity,url);
        } else if(type == 3){
            activity.sendDownloadBroadcast(url, "video");
        }
    }
}
