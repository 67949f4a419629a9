/*
 * Flips the player screen between portrait and landscape, moves the close control to match, and
 * then starts playback.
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
			// Portrait switches to landscape with close on the left; any other orientation
			// switches to portrait with close on the right.
			if (surfaceCallback.activity.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				surfaceCallback.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				DianViewActivity.placeCloseOnLeft(surfaceCallback.activity);
			} else {
				surfaceCallback.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				DianViewActivity.placeCloseOnRight(surfaceCallback.activity);
			}
		} catch (Exception e) { }
		// Sits outside the try, so playback starts even when the orientation change throws.
		surfaceCallback.activity.startPlayback();
	}
}
