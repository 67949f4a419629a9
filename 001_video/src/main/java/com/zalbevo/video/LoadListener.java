/*
 * Callback interface with start and stop notifications.
 */
package com.zalbevo.video;

interface LoadListener {
	public void onStart();
	public void onStop();
}
