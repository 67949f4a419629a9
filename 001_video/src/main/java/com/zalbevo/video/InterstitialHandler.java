/*
 * Handles InterstitialAd's message codes on the handler's looper thread. Code 1 stores the track
 * id from obj and requests the ad list. Codes 2 and 3 report failure with the obj text, and 4
 * reports that the ad is ready. Code 5 clears the track id and calls resetTrackId, and other codes
 * do nothing.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class InterstitialHandler extends Handler {
	final InterstitialAd ad;

	InterstitialHandler(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.ad.trackId = (String)msg.obj;
			this.ad.requestAdList();
			break;
		case 2:
			this.ad.listener.onAdFailed((String)msg.obj);
			break;
		case 3:
			this.ad.listener.onAdFailed((String)msg.obj);
			break;
		case 4:
			this.ad.listener.onAdReady();
			break;
		case 5:
			this.ad.trackId = null;
			InterstitialAd.resetTrackId(this.ad);
			break;
		}
		super.handleMessage(msg);
	}
}
