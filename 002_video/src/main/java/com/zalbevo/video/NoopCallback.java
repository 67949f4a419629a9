package com.zalbevo.video;

/**
 * Discards both outcomes; video buffer reports use it.
 */
final class NoopCallback implements DianViewListener {
	@Override
	public final void onVideoError(Object response) {

	}

	@Override
	public final void onComplete(Object response) {

	}
}
