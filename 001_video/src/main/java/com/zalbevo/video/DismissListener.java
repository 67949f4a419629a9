/*
 * When the interstitial closes, stops auto-scroll, asks the interstitial to fetch a fresh ad
 * config, and then tells the app listener that the ad was dismissed.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final InterstitialDialog dialog;

    DismissListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.stopAutoScroll();
        dialog.interstitial.fetchAdConfig();
        dialog.listener.onAdDismissed();
    }
}
