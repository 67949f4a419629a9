package com.zalbevo.video;

/**
 * Runs one HTTP request and reports to the callback on whichever thread calls run().
 */
final class HttpRequestTask implements Runnable {

    final ThreadManager ThreadManager;
    final String method;
    final String url;
    final String query;
    final String body;
    final String header;
    final String charset;
    final DianViewListener callback;

    HttpRequestTask(ThreadManager paramThreadManager, String paramString1,
            String paramString2, String paramString3, String paramString4,
            String paramString5, String paramString6,
            DianViewListener paramDianViewListener) {
        this.ThreadManager = paramThreadManager;

        method = paramString1;
        url = paramString2;
        query = paramString3;
        body = paramString4;
        header = paramString5;
        charset = paramString6;
        callback = paramDianViewListener;
    }

    /**
     * Method matching is case-sensitive. Only "get" and "post" send a request; any other value
     * completes with an empty VideoCommon.
     */
    @Override
    public final void run() {
        try {
            VideoCommon localVideoCommon = new VideoCommon();

            if (method.equals("get")) {
                localVideoCommon = HttpUtil.httpGet(url, query);
            } else if (method.equals("post")) {
                localVideoCommon = HttpUtil.httpPost(url, body,
                        header, charset, query);
            }
            // Reached even when neither branch matched.
            callback.onComplete(localVideoCommon);

        } catch (Exception localException) {
            // Exceptions from the request, or thrown by onComplete itself, arrive here.
            callback.onVideoError(localException);
        }
    }
}
