package com.zalbevo.video;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DianViewWebClient extends WebViewClient {
    final DianViewActivity activity;
    
    DianViewWebClient(DianViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation calls beforeNavigation first (it leaves the views as they are).
        this.activity.beforeNavigation();

        // Checked before the back and replay markers, so a URL containing is_browser=0 always
        // downloads even if it also holds one of them.
        if (!TextUtils.isEmpty(url) && url.contains("is_browser=0")) {
            this.activity.downloadApk(url, "adshow");
            return true;
        }

        if (!TextUtils.isEmpty(url) && url.contains("my-video:back")) {
            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayClose();
            }
            this.activity.finish();
            return true;
        }

        if (!TextUtils.isEmpty(url)) {
            // 对前端重播事件的响应处理（重播实际上为视频跳转到指定片头位置）
            if (url.contains("my-video:replay")) {
                this.activity.webView.setVisibility(View.GONE);
                this.activity.overlayLayout.setVisibility(View.VISIBLE);

                // A skip-then-replay seeks to the start and restarts the countdown. A plain pause
                // only resumes where it stopped. A closed player also rewinds.
                if (!this.activity.isClosed) {
                    if (this.activity.isSkipped) {
                        this.activity.isSkipped = false;
                        if (this.activity.mediaPlayer != null) {
                            this.activity.isClosed = false;
                            // Setting skipSecondsLeft back to skipSeconds restarts the skip countdown.
                            // The button stays unclickable until ProgressHandler counts it down to
                            // zero.
                            this.activity.skipSecondsLeft = this.activity.skipSeconds;
                            this.activity.skipButton.setClickable(false);
                            this.activity.mediaPlayer.seekTo(0);
                            this.activity.countdownText.setText("");
                        }
                    } else {
                        if (this.activity.mediaPlayer != null){
                            this.activity.mediaPlayer.start();
                        }
                    }
                } else {
                    if (this.activity.mediaPlayer != null){
                        this.activity.isClosed = false;
                        this.activity.mediaPlayer.seekTo(0);
                        this.activity.skipSecondsLeft = this.activity.skipSeconds;
                        this.activity.skipButton.setClickable(false);
                        this.activity.countdownText.setText("");
                    }
                }

                this.activity.skipButton.setText(this.activity.skipSecondsLeft + "跳过");

                VideoRequests.execute(new ReplayReportTask(this));
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap icon) {
        // isPageLoaded records whether the end page loaded. SkipDialogListener shows the web view
        // when it is true and the error layout when it is false.
        this.activity.isPageLoaded = true;
        super.onPageStarted(webView, url, icon);
    }
    
    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.activity.isPageLoaded = false;
        // The error layout replaces the web view only once the video has completed. Earlier errors
        // only clear the flag.
        if (this.activity.isCompleted) {
            this.activity.webView.setVisibility(View.GONE);
            this.activity.errorLayout.setVisibility(View.VISIBLE);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Forwards the newer callback to the older one. It also fires for failed sub-resources, such as
     * an image, which leave the loaded page as it is; only the page's own failure is forwarded.
     */
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (!request.isForMainFrame()) {
            return;
        }
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        String failingUrl = request.getUrl().toString();
        this.onReceivedError(view, errorCode, description, failingUrl);
    }
}
