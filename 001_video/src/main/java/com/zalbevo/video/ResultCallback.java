package com.zalbevo.video;

/**
 * The callback when task completed or error.
 *
 */
interface ResultCallback {

    void onComplete();

    void onError(String message);
}
