package com.zalbevo.video;

import android.view.View;

final class PostUrlClickListener implements View.OnClickListener {
    final DianViewActivity activity;

    /**
     * 构造函数: PostUrlClickListener 实例化
     * @param activity
    */
    PostUrlClickListener(DianViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.beforeReload();
        this.activity.errorLayout.setVisibility(View.GONE);
        this.activity.webView.setVisibility(View.VISIBLE);
        // Retry: hides the error layout and posts postBody's bytes, in the platform default
        // charset, to endPageUrl again.
        this.activity.webView.postUrl(this.activity.endPageUrl, this.activity.postBody.getBytes());
    }
}
