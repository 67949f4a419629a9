/*
 * Callbacks for video loading: started, finished, or failed with a code and message.
 */
package com.zalbevo.video;

public interface VideoAdListener {

    public void onVideoLoading();

    public void onVideoLoaded();

    public void onVideoLoadError(int errorCode, String message);

}
