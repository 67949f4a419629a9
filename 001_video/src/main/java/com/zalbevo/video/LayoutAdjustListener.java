package com.zalbevo.video;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

final class LayoutAdjustListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InterstitialDialog activity;

    LayoutAdjustListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final void onGlobalLayout() {
        try {
            Window window = activity.getWindow();
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            if (frame.top > 0) {
                int height = activity.container.getLayoutParams().height;
                activity.container.getLayoutParams().height = height - frame.top;
                activity.container.requestLayout();
            }
            InterstitialDialog.animateShow(activity);
        } catch (Exception e) {
        }
        activity.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
