/*
 * Runs network requests and other background jobs on one shared pool of three threads, reached
 * through a lazily created singleton.
 */
package com.zalbevo.video;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class HttpManager {
    /**
     * The fixed size caps concurrent jobs at three, and further jobs wait in the queue.
     */
    private Executor executor = Executors.newFixedThreadPool(3);
    private static HttpManager instance = null;

    /**
     * synchronized, so two first callers cannot create two instances with two pools.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
    }

    public final void request(String url, String deviceId, String appId, String pkgName, String body,
                              String method, DianViewListener dianViewListener) {
        executor.execute(new VideoRequestTask(this, method, url, deviceId, appId, pkgName, body, dianViewListener));
    }

    public final void submit(Runnable task) {
        executor.execute(task);
    }
}
