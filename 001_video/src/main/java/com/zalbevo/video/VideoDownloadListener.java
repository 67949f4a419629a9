package com.zalbevo.video;

/**
 * A download started inside the web view is handed to an outside app through its URL.
 */
final class VideoDownloadListener implements android.webkit.DownloadListener {

    final VideoWebView webView;

    VideoDownloadListener(VideoWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        VideoHelper.openUri(webView.mContext, url);
    }
}
