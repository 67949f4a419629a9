/*
 * Callbacks that a MultiThreadDownloader uses to report a download's outcome; each receives the
 * downloader's target object.
 */
package com.zalbevo.video;

public interface DownloadCallback {
    void onDownloadComplete(Object obj);

    void onDownloadPaused(Object obj);

    void onDownloadError(Object obj);

    void onDownloadProgress(Object obj, int progress);
}
