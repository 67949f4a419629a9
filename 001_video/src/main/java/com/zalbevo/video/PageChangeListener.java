/*
 * On each page selection, moves the indicator to that page, restarts auto-scroll and reports an
 * impression for the ad under the page.
 */
package com.zalbevo.video;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final InterstitialDialog dialog;

    PageChangeListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        dialog.indicator.setCurrentPage(position);
        dialog.startAutoScroll();
        // Modulo maps the large looping position back to an ad. For example, position 10 with 4
        // ads gives ad 2.
        int index = position % dialog.ads.size();
        Campaign campaign = dialog.ads.get(index);
        InterstitialDialog.reportShow(dialog, campaign);
    }
}
