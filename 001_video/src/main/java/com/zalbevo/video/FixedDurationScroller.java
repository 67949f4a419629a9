/*
 * A Scroller that always animates over 400 ms. Both startScroll overloads pass that fixed
 * duration, so a requested duration is ignored and the four-argument form no longer uses the
 * default length.
 */
package com.zalbevo.video;

import android.content.Context;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {
    private int duration;

    public FixedDurationScroller(Context context) {
        super(context);
        duration = 400;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx,
            int dy, int requestedDuration) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public final void startScroll(int startX, int startY, int dx,
            int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
