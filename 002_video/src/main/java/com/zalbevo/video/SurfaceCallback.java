/*
 * Ties the activity's MediaPlayer to the video surface. Creation posts an OrientationRunnable to
 * set orientation and start playback. A surface change rebinds the display and ignores errors.
 * Destruction stops the player if it is playing.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

final class SurfaceCallback implements Callback {

	final DianViewActivity activity;
	
	SurfaceCallback(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
				activity.mediaPlayer.stop();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Posting delays orientation and playback setup until after this callback returns.
		new Handler().post(new OrientationRunnable(this));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			if (activity.mediaPlayer != null)
					activity.mediaPlayer.setDisplay(holder);
		} catch (Exception e) { }
	}
}
