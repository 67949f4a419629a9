/*
 * Integer constants 1 to 3 for a video ad's availability: loading, loaded, or no ad.
 */
package com.zalbevo.video;

public final class VideoAvailableState {

	public static final int VIDEO_LOADING = 1;
	public static final int VIDEO_LOADED = 2;
	public static final int NO_VIDEO_AD = 3;

}
