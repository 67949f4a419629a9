/*
 * Background work after playback completes. It pings the video item's finish tracking URLs with an
 * empty tag, then asks the manager's video ad instance for the same placement to load again with
 * scene "playfinish". PlaybackCompletionListener runs it through StatsReporter.runOnWorker.
 */
package com.zalbevo.video;

final class CompletionReportRunnable implements Runnable {

	final PlaybackCompletionListener completionListener;

	CompletionReportRunnable(PlaybackCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void run() {
		VideoHelper.noOp();
		StatsReporter.pingUrls(this.completionListener.activity.videoFileItem.getVideoFinishTrackUrls(), "");
		DianViewAdManager.getInstance().getVideoAdInstance(this.completionListener.activity, this.completionListener.activity.placementId).loadWithScene("playfinish");
	}
}
