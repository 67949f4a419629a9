/*
 * Posted when the video surface is created. A recorded portrait orientation switches to landscape
 * with the reward layout; any other value switches to portrait with the normal layout. Exceptions
 * from these steps are swallowed, so playback still starts.
 */
package com.zalbevo.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

final class OrientationRunnable implements Runnable {

	final SurfaceCallback surfaceCallback;
	
	OrientationRunnable(SurfaceCallback surfaceCallback) {
		this.surfaceCallback = surfaceCallback;
	}

	@Override
	public void run() {
		try {
			if (surfaceCallback.activity.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				surfaceCallback.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				surfaceCallback.activity.setupRewardLayout();
			} else {
				surfaceCallback.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				surfaceCallback.activity.setupNormalLayout();
			}
		} catch (Exception e) { }
		surfaceCallback.activity.startPlayback();
	}
}
