package com.zalbevo.video;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {
    final InterstitialDialog activity;

    AdTouchListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                int index = activity.pager.getCurrentItem() % activity.ads.size();
                Campaign campaign = activity.ads.get(index);
                String clickUrl = campaign.clickUrl;
                if (campaign.adAction == 0) {
                    InterstitialDialog.sendDownloadBroadcast(activity, campaign);
                } else if (campaign.adAction == 1) {
                    Intent intent = new Intent(activity.activity, DianViewAdBrowser.class);
                    intent.putExtra("url", clickUrl);
                    activity.activity.startActivity(intent);
                } else {
                    VideoHelper.openUri(activity.activity, clickUrl);
                }
                InterstitialDialog.reportClick(campaign);
                activity.startAutoScroll();
                activity.listener.onAdClick();
                break;
        }
        return true;
    }
}
