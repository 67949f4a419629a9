/*
 * A lazily created, process-wide singleton that runs network requests on a fixed pool of three
 * threads. The submit methods wrap their arguments in task objects and queue them, so callers
 * receive results only through the listener. requestSync instead makes the call on the calling
 * thread and returns the response.
 */
package com.zalbevo.video;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class ThreadManager {
    private Executor executor = Executors.newFixedThreadPool(3);
    private static ThreadManager instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private ThreadManager() {
    }

    public final void submitRequest(String url, String deviceId, String appId, String packageName, String body,
                                    String method, DianViewListener listener) {
        executor.execute(new HttpRequestTask(this, method, url, body, deviceId, appId, packageName, listener));
    }

    public final void submitSimpleRequest(String url, String scene, DianViewListener listener) {
        executor.execute(new HttpGetTask(this, url, scene, listener));
    }

    public static VideoCommon requestSync(String url, String deviceId, String appId, String packageName, String body,
                                          String method) {
        try {
            // Only "post" sends anything. "get" or any other method returns the empty VideoCommon,
            // and a null method throws NullPointerException, which is not caught.
            VideoCommon response = new VideoCommon();
            // only post requests are sent
            if (method.equals("get")) {
            } else if (method.equals("post")) {
                response = HttpUtil.httpPost(url, deviceId, appId, packageName, body);
            }
            return response;
        } catch (VideoCommon e) {
            return e;
        }
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }
}
