package com.zalbevo.video;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    RetryClickListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick( View v) {
        // The error view is hidden and the end-card page (impUrl) reloads in the web view.
        activity.errorLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(activity.impUrl);

    }
}
