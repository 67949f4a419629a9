package com.zalbevo.video;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touches on the interstitial pager. Pressing down pauses auto-scroll, and lifting the
 * finger opens the current campaign, reports the click and resumes scrolling. It returns true for
 * every event, so the view always consumes the touch.
 */
final class AdTouchListener implements View.OnTouchListener {
    final InterstitialDialog dialog;

    AdTouchListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dialog.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                // The pager may report Integer.MAX_VALUE pages, so the position is reduced modulo
                // the ad count. For example, position 7 with 3 ads selects ad 1.
                int index = dialog.pager.getCurrentItem() % dialog.ads.size();
                Campaign campaign = dialog.ads.get(index);
                String clickUrl = campaign.clickUrl;
                // adAction 0 sends a download broadcast, 1 opens clickUrl in the in-app browser
                // activity, and any other value hands the URI to VideoHelper.openUri.
                if (campaign.adAction == 0) {
                    InterstitialDialog.sendDownloadBroadcast(dialog, campaign);
                } else if (campaign.adAction == 1) {
                    Intent intent = new Intent(dialog.activity, DianViewAdBrowser.class);
                    intent.putExtra("url", clickUrl);
                    dialog.activity.startActivity(intent);
                } else {
                    VideoHelper.openUri(dialog.activity, clickUrl);
                }
                // For every action type, the click is reported and auto-scroll restarted before
                // the app listener hears of it.
                InterstitialDialog.reportClick(campaign);
                dialog.startAutoScroll();
                dialog.listener.onAdClick();
                break;
        }
        return true;
    }
}
