/*
 * A Runnable that sends one request through HttpUtil, choosing GET with the body or POST with the
 * device, app and package fields by the method string. It reports the VideoCommon result to the
 * callback, or any exception to onVideoError.
 */
package com.zalbevo.video;

final class HttpRequestTask implements Runnable {

    final ThreadManager threadManager;
    final String method;
    final String url;
    final String body;
    final String deviceId;
    final String appId;
    final String packageName;
    final DianViewListener callback;

    HttpRequestTask(ThreadManager threadManager, String method,
            String url, String body, String deviceId,
            String appId, String packageName,
            DianViewListener callback) {
        this.threadManager = threadManager;

        this.method = method;
        this.url = url;
        this.body = body;
        this.deviceId = deviceId;
        this.appId = appId;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Starting from an empty VideoCommon means a method other than "get" or "post" still
            // completes, with that blank response.
            VideoCommon response = new VideoCommon();

            // Matching is exact and case-sensitive, so "GET" also falls through to the blank
            // response.
            if (method.equals("get")) {
                response = HttpUtil.httpGet(url, body);
            } else if (method.equals("post")) {
                response = HttpUtil.httpPost(url, deviceId,
                        appId, packageName, body);
            }
            callback.onComplete(response);

        } catch (Exception e) {
            callback.onVideoError(e);
        }
    }
}
