package com.zalbevo.video;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class ThreadManager {
    private Executor executor = Executors.newFixedThreadPool(3);
    private static ThreadManager instance = null;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private ThreadManager() {
    }

    public final void submitRequest(String method, String url, String params, String charset, String action,
                                    String type, DianViewListener dianViewListener) {
        executor.execute(new HttpRequestTask(this, type, method, action, url, params, charset, dianViewListener));
    }

    public final void submitSimpleRequest(String action, String url, DianViewListener listener) {
        executor.execute(new HttpGetTask(this, action, url, listener));
    }

    public static VideoCommon requestSync(String type, String url, String params, String charset, String action,
                                          String method) {
        try {
            VideoCommon response = new VideoCommon();
            // only post requests are sent
            if (method.equals("get")) {
            } else if (method.equals("post")) {
                response = HttpUtil.httpPost(type, url, params, charset, action);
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
