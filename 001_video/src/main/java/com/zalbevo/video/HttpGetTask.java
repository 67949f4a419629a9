/*
 * A Runnable that makes one GET through HttpUtil for the given URL and scene. It hands the
 * VideoCommon response to onComplete, or any exception to onVideoError.
 */
package com.zalbevo.video;

final class HttpGetTask implements Runnable {
    final String url;
    final String scene;
    final DianViewListener callback;
    final ThreadManager threadManager;

    HttpGetTask(ThreadManager threadManager, String url,
            String scene, DianViewListener callback) {
        this.threadManager = threadManager;
        this.url = url;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            VideoCommon response = HttpUtil.httpGetWithScene(url,
                    scene);

            callback.onComplete(response);
        } catch (Exception e) {
            callback.onVideoError(e);
        }
    }
}
