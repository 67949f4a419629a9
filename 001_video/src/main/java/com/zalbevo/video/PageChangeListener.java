package com.zalbevo.video;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final InterstitialDialog activity;

    PageChangeListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        activity.indicator.setCurrentPage(position);
        activity.startAutoScroll();
        int index = position % activity.ads.size();
        Campaign campaign = activity.ads.get(index);
        InterstitialDialog.reportShow(activity, campaign);
    }
}
