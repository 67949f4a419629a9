/*
 * UI-thread handler. Message 0 loads the impression URL into the web view only when the item marks
 * the end card for preload; other messages do nothing extra.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {
	final DianViewActivity activity;

	PlayerHandler(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				if (activity.videoFileItem.isEndcardPreload())
					activity.webView.loadUrl(activity.impUrl);
				break;
			}
		}
		super.handleMessage(msg);
	}
}
