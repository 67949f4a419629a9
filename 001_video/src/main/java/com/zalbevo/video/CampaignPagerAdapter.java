/*
 * Supplies the interstitial dialog's prebuilt ad views to its ViewPager. With more than one view
 * it reports Integer.MAX_VALUE pages, so swiping appears to loop without end, and with a single
 * view it reports exactly one page.
 */
package com.zalbevo.video;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

final class CampaignPagerAdapter extends PagerAdapter {
    final InterstitialDialog dialog;

    CampaignPagerAdapter(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final int getCount() {
        if (dialog.views == null) {
            return 0;
        }
        if (dialog.views.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return dialog.views.size();
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        // Pager positions map onto real views modulo the ads size, which requires ads and views to
        // line up index by index. For example, position 5 with 2 ads reuses view 1.
        int index = position % dialog.ads.size();
        View v = dialog.views.get(index);
        // The same view serves many positions and destroyItem removes nothing, so a view may still
        // hang under a parent. It is detached first, because addView would throw for a view that
        // already has one.
        ViewParent p = v.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(v);
        }
        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
    }
}
