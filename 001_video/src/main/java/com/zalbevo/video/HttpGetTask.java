package com.zalbevo.video;

/**
 * Issues a single GET and hands the result or the failure to the callback on the running thread.
 */
final class HttpGetTask implements Runnable {
    final String url;
    final String query;
    final DianViewListener callback;
    final ThreadManager ThreadManager;

    HttpGetTask(ThreadManager paramThreadManager, String paramString1,
            String paramString2, DianViewListener paramDianViewListener) {
        this.ThreadManager = paramThreadManager;
        url = paramString1;
        query = paramString2;
        callback = paramDianViewListener;
    }

    @Override
    public final void run() {
        VideoCommon localVideoCommon;
        try {
            localVideoCommon = new VideoCommon();

            localVideoCommon = HttpUtil.httpGetWithSence(url,
                    query);

            callback.onComplete(localVideoCommon);
        } catch (Exception localException) {
            // Any exception from the request, or thrown inside onComplete, is passed here.
            callback.onVideoError(localException);
        }
    }
}
