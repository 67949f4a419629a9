/*
 * Passes a play event reply to the wrapped listener only when the event URL is the video-finish
 * URL. Replies for every other play URL are dropped silently.
 */
package com.zalbevo.video;

final class TypeFilterListener implements DianViewListener {
	final String url;
	final DianViewListener listener;

	TypeFilterListener(String url, DianViewListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void onVideoError(Object response) {
		VideoCommon common = (VideoCommon) response;
		if(url.equals(Constants.videoFinishUrl))
			listener.onVideoError(common);
	}

	@Override
	public final void onComplete(Object response) {
		VideoCommon common = (VideoCommon) response;
		if(url.equals(Constants.videoFinishUrl))
			listener.onComplete(common);
	}
}
