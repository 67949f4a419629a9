/*
 * Steers navigation inside the ad's end-page WebView. The "my-video:" links are intercepted. An
 * adclick link pings click trackers and acts on a target URL according to the item's click type. A
 * back link reports a close and finishes the activity, and a replay link swaps the end page for
 * the player and restarts or resumes playback. Other links that are neither http nor javascript go
 * to VideoHelper.openUri, and load errors switch auto-skip off and may show the error layout.
 */
package com.zalbevo.video;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

final class AdWebViewClient extends WebViewClient {

    final DianViewActivity activity;

    AdWebViewClient(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // contains is used, so the marker may appear anywhere in the URL, not just at its start.
        if (!TextUtils.isEmpty(url) && url.contains("my-video:adclick")) {
            VideoHelper.noOp();

            // Click trackers are pinged before the target is chosen, so they fire even for click
            // types that do nothing.
            StatsReporter.pingUrls(activity.videoFileItem.getClickTrackUrls(), "");
            HashMap<String, String> map = VideoHelper.parseUrlParams(url);
            try {
                // A non-blank url query parameter wins and is URL-decoded; otherwise the item's
                // landing URL is used.
                String target = map.get("url");
                if (VideoHelper.isNonBlank(target))
                    target = URLDecoder.decode(target);
                else
                    target = activity.videoFileItem.getLandingUrl();
                url = target;
            } catch (Exception e) {
                url = "";
            }

            if ("".equals(url)) {
                url = activity.videoFileItem.getLandingUrl();
            }

            // Types 0 and 3 start the download (scene "adshow"), 1 loads the target in this WebView, 2
            // opens it externally. Any other type does nothing but still consumes the click.
            int type = activity.videoFileItem.getClickType();

            if (type == 0) {
                VideoHelper.noOp();
                activity.sendDownloadBroadcast(url, "adshow");
            } else if (type == 1) {
                activity.webView.loadUrl(url);
            } else if (type == 2) {
                VideoHelper.openUri(activity, url);
            } else if (type == 3) {
                activity.sendDownloadBroadcast(url, "adshow");
            }

            // Returning true keeps the WebView from trying to load the my-video URL itself.
            return true;
        }
        // Close is reported to the show listener, if one is set, and to the manager before the
        // activity finishes.
        if ((!TextUtils.isEmpty(url)) && (url.contains("my-video:back"))) {
            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayClose();
            }

            DianViewAdManager
                    .getInstance()
                    .notifyPlayState(activity.placementId, "video_play_state_close",
                            0, "");
            activity.finish();

            return true;
        }

        // Replay hides the keyboard, stops the background animation and swaps the WebView for the
        // player layout before it touches playback.
        if ((!TextUtils.isEmpty(url)) && (url.contains("my-video:replay"))) {
            activity.hideKeyboard();

            activity.m_bStartAnim = false;
            activity.mRelativeLayout_Background.clearAnimation();
            activity.mRelativeLayout_Background.invalidate();
            activity.mRelativeLayout_Background.setVisibility(View.GONE);
            activity.webView.setVisibility(View.GONE);
            activity.playerLayout.setVisibility(View.VISIBLE);

            // There are three paths. A skipped video restarts at 0 with a fresh countdown, and an
            // unskipped one resumes where it was. A stopped one also restarts at 0.
            if (!activity.isStopped) {
                if (activity.isSkipped) {
                    activity.isSkipped = false;
                    if (activity.mediaPlayer != null) {
                        activity.isStopped = false;

                        // The countdown goes back to the full totalSecond, and skip stays
                        // unclickable until CountdownHandler counts it down again.
                        activity.remainingSeconds = activity.totalSecond;
                        activity.skipButton.setClickable(false);
                        activity.mediaPlayer.seekTo(0);
                        activity.countdownText.setText("");
                    }
                } else if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.start();
                }
            } else if (activity.mediaPlayer != null) {
                activity.isStopped = false;
                activity.mediaPlayer.seekTo(0);

                activity.remainingSeconds = activity.totalSecond;
                activity.skipButton.setClickable(false);

                activity.countdownText.setText("");
            }

            // The label is refreshed on every path, so a resumed video shows the seconds it had
            // left, for example "3 | " plus the skip text.
            activity.skipButton.setText(activity.remainingSeconds + " | 跳过");

            if (activity.videoFileItem != null) {
                // Start trackers are pinged with the "replay" tag, then begin is reported to the
                // listener and the manager.
                StatsReporter.pingUrls(activity.videoFileItem.getVideoStartTrackUrls(), "replay");
            }

            if (DianViewVideo.showListener != null) {
                DianViewVideo.showListener.onVideoPlayBegin();
            }
            DianViewAdManager.getInstance().notifyPlayState(activity.placementId,
                    "video_play_state_begin", 0, "");
            return true;
        }
        // Non-web schemes go to openUri. When it returns false, the WebView falls back to its
        // default handling below.
        if ((!url.startsWith("http")) && (!url.startsWith("javascript:"))) {
            if (VideoHelper.openUri(activity, url))
                return true;
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url,
            Bitmap favicon) {
        // Each page start turns autoSkipEnabled on; a load error in onReceivedError turns it back
        // off.
        activity.autoSkipEnabled = true;
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode,
            String description, String failingUrl) {
        // A load error turns auto-skip off; the error layout shows once the end page is showing (playbackEnded).
        activity.autoSkipEnabled = false;

        // Before playbackEnded is set, only the autoSkipEnabled flag changes.
        if ((activity.playbackEnded)) {
            activity.webView.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * The newer error callback is funnelled into the older signature so both share one handling.
     * This variant also fires for failed sub-resources, which leave the page as it is.
     */
    public final void onReceivedError(WebView webView,
            WebResourceRequest request,
            WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(webView, error.getErrorCode(), error.getDescription()
                    .toString(), request.getUrl().toString());
        }
    }
}
