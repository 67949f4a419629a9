/*
 * Receives the re-init reply that VideoListCallback starts after a 410 and ignores both outcomes.
 */
package com.zalbevo.video;

final class RetryCallback implements DianViewListener {
	final VideoListCallback owner;

	RetryCallback(VideoListCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onVideoError(Object response) {

	}

	@Override
	public final void onComplete(Object response) {

	}
}
