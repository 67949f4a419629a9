/*
 * A Runnable that performs one request with the given method, URL, device, app and package ids and
 * body. It hands the outcome to listener.
 */
package com.zalbevo.video;

final class VideoRequestTask implements Runnable {
    final String method;
    final String url;
    final String deviceId;
    final String appId;
    final String packageName;
    final String body;
    final DianViewListener listener;
    final HttpManager owner;

    VideoRequestTask(HttpManager owner, String method, String url, String deviceId, String appId, String packageName, String body, DianViewListener listener) {
        this.owner = owner;
        this.method = method;
        this.url = url;
        this.deviceId = deviceId;
        this.appId = appId;
        this.packageName = packageName;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            VideoCommon common = new VideoCommon();
            // Only the method post sends a request. Any other method, get included, passes a new,
            // empty VideoCommon to onComplete.
            if (!method.equals("get") && method.equals("post")) {
                common = HttpPoster.post(url, deviceId, appId, packageName, body);
            }
            listener.onComplete(common);
        } catch (VideoCommon e) {
            listener.onVideoError(e);
        }
    }
}
