/*
 * Turns message 0 into a POST of the activity's end-page URL and post body in its WebView.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler {
	final DianViewActivity activity;

	UiHandler(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				// getBytes encodes the body in the platform default charset.
				activity.webView.postUrl(activity.endPageUrl, activity.postBody.getBytes());
				break;
			}
		}
		super.handleMessage(msg);
	}
}
