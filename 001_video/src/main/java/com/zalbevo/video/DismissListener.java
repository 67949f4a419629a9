package com.zalbevo.video;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final InterstitialDialog activity;

    DismissListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        activity.stopAutoScroll();
        activity.interstitial.fetchAdConfig();
        activity.listener.onAdDismissed();
    }
}
