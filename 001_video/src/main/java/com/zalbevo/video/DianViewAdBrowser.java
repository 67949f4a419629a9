/*
 * Builds its whole layout in code: a full-size VideoWebView in a RelativeLayout, a centered
 * ProgressBar over it, and a full-size error panel, hidden at first, holding an icon and a reload
 * button loaded from assets. The webView, loadingView, errorView and hasError fields are shared
 * with BrowserWebViewClient, ReloadClickListener and BackKeyListener, each of which gets this
 * activity. The page from the "url" extra loads only after these are attached.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * In-app browser for the page of an interstitial ad (extra "url"), with a loading view, an error
 * view with a reload button, and back navigation inside the page.
 */
public class DianViewAdBrowser extends Activity {
    WebView webView;
    View loadingView;
    View errorView;
    /**
     * onCreate only sets it to false; nothing in this file changes it.
     */
    boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout rootLayout = new RelativeLayout(DianViewAdBrowser.this);
        webView = new VideoWebView(DianViewAdBrowser.this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Children of the RelativeLayout are drawn in the order they are added, so the progress
        // bar sits over the page and the error panel over both.
        rootLayout.addView(webView);

        loadingView = new ProgressBar(DianViewAdBrowser.this);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(progressParams);
        rootLayout.addView(loadingView);

        //错误提示
        LinearLayout errorLayout = new LinearLayout(DianViewAdBrowser.this);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Starts hidden, so the page and the progress bar are what show first.
        errorLayout.setVisibility(View.GONE);
        errorLayout.setBackgroundColor(0xffd3efff);
        errorView = errorLayout;
        rootLayout.addView(errorView);

        ImageView errorIcon = new ImageView(DianViewAdBrowser.this);
        // try-with-resources closes the asset stream; a missing or unreadable image only leaves
        // the icon empty and does not stop onCreate.
        try (InputStream is = getAssets().open("dj_net_error.png")) {
            errorIcon.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        errorLayout.addView(errorIcon);

        //错误提示重试按钮
        ImageView reloadButton = new ImageView(DianViewAdBrowser.this);
        LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 30 dp top margin, turned into pixels for this screen's density, puts space between the
        // icon and the reload button.
        reloadParams.setMargins(0, VideoHelper.dpToPxWithContext(DianViewAdBrowser.this, 30), 0, 0);
        reloadButton.setLayoutParams(reloadParams);
        try (InputStream is = getAssets().open("dj_net_error_reload.png")) {
            reloadButton.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
        }
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        errorLayout.addView(reloadButton);

        setContentView(rootLayout);

        // The client and the key listener go on before loadUrl, so events from the first load
        // reach them.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setOnKeyListener(new BackKeyListener(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
