/*
 * Fetches a track ID only if none is stored. It posts a beacon for the app ID and saves the
 * returned trackId under "video_track_id" only when the result code is 1. Any other code stores
 * nothing, so a later run tries again.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

final class TrackInitRunnable implements Runnable {

	final DianViewAdManager manager;
	final Context context;
	final String appId;

	TrackInitRunnable(DianViewAdManager manager, Context context, String appId) {
		this.manager = manager;
		this.context = context;
		this.appId = appId;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(AdResourceLoader.getVideoTrackId(this.context))) {
			ErrorInfo result = StatsReporter.postBeacon(this.context, this.appId);
			new StringBuilder("init ok----status:").append(result.code).append("  msg:").append(result.message).append("  trackId:").append(result.trackId);
			VideoHelper.noOp();
			if (result.code == 1) FileUtils.putPref(this.context, "video_track_id", result.trackId);
		} else VideoHelper.noOp();
	}
}
