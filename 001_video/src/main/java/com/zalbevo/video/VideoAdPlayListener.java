/*
 * Playback callbacks for a video ad; SkipConfirmListener calls onVideoPlaySkip through
 * DianViewVideo.showListener.
 */
package com.zalbevo.video;

public interface VideoAdPlayListener {

	void onVideoPlayBegin();

	void onVideoPlayComplete();

	void onVideoPlaySkip();

	void onVideoPlayError(int errorCode, String message);

	void onVideoPlayAwardSuccess();

	void onVideoPlayAwardFail();

	void onVideoPlayClose();

}
