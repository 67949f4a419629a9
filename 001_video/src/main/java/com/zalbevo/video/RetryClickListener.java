package com.zalbevo.video;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    RetryClickListener( DianViewActivity outer) {
        super();
        activity = outer;
    }

    public void onClick( View v) {
        // The error view is hidden and the end-card page (impUrl) reloads in the web view.
        activity.errorLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(activity.impUrl);

    }
}
