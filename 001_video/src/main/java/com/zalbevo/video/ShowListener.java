/*
 * When the dialog appears, starts auto-scroll, clears the record of shown ads, reports an
 * impression for the first ad, and then notifies the app listener.
 */
package com.zalbevo.video;

import android.content.DialogInterface;

final class ShowListener implements DialogInterface.OnShowListener {
    final InterstitialDialog dialog;

    ShowListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        dialog.startAutoScroll();
        dialog.shownAds.clear();
        InterstitialDialog.reportShow(dialog, dialog.ads.get(0));
        dialog.listener.onAdPresent();
    }
}
