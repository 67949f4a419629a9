package com.zalbevo.video;

import android.content.DialogInterface;

final class ShowListener implements DialogInterface.OnShowListener {
    final InterstitialDialog activity;

    ShowListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final void onShow(DialogInterface dialog) {
        activity.startAutoScroll();
        activity.shownAds.clear();
        InterstitialDialog.reportShow(activity, activity.ads.get(0));
        activity.listener.onAdPresent();
    }
}
