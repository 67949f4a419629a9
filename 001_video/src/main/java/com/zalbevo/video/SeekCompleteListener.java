/*
 * Restarts playback as soon as a seek finishes, so every seek on the activity's player also
 * resumes it.
 */
package com.zalbevo.video;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnSeekCompleteListener;

final class SeekCompleteListener implements OnSeekCompleteListener {

	final DianViewActivity activity;

	SeekCompleteListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		activity.mediaPlayer.start();
	}
}
