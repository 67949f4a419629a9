package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;

final class PlaybackCompletionListener implements OnCompletionListener {

	final DianViewActivity activity;

	PlaybackCompletionListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.firstLoad) {
			DianViewActivity.stopPlaybackTimers(activity);
			activity.isStopped = true;
			if (!activity.autoSkipEnabled) {
				activity.contentLayout.setVisibility(View.GONE);
				activity.webView.setVisibility(View.GONE);
				activity.errorLayout.setVisibility(View.VISIBLE);
			} else {
				activity.contentLayout.setVisibility(View.GONE);
				activity.webView.setVisibility(View.VISIBLE);
				VideoHelper.noOp();
				if (!activity.adInfo.isEnabled()) activity.webView.loadUrl(activity.adDescription);
				activity.sendTrackingUrls(activity.adInfo.getClickUrls(), activity.isVideoFinished ? "skip" : "finish");
				activity.errorLayout.setVisibility(View.GONE);
			}
			if (DianViewVideo.showListener != null) DianViewVideo.showListener.onVideoPlaySuccess();
			DianViewAdManager.getInstance().notifyPlayState(activity.placementId, "video_play_state_complete", 0, "");
			VideoRequests.runOnWorker(new CompletionReportRunnable(this));
		}
	}
}
