/*
 * Writes error-level log lines under a fixed tag, but only if InterstitialAd.debug was true when
 * this class was loaded.
 */
package com.zalbevo.video;

import android.util.Log;

final class DebugLog {
	private static final boolean enabled = InterstitialAd.debug;

	static void log(String str) {
		if (enabled) {
			Log.e("DianView", str);
		}
	}
}
