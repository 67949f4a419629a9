package com.zalbevo.video;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that always animates over its own fixed 400 ms, whatever duration the caller asks for.
 */
public final class FixedDurationScroller extends Scroller {
    private int duration;

    public FixedDurationScroller(Context paramContext) {
        super(paramContext);
        duration = 400;
    }

    /**
     * The caller's duration argument is dropped in favour of the fixed one.
     */
    @Override
    public final void startScroll(int paramInt1, int paramInt2, int paramInt3,
            int paramInt4, int paramInt5) {
        super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, duration);
    }

    public final void startScroll(int paramInt1, int paramInt2, int paramInt3,
            int paramInt4) {
        super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, duration);
    }
}
