/*
 * Runs after a layout pass of the dialog. It shrinks the container by the top of the visible
 * frame, starts the show animation and then unregisters itself.
 */
package com.zalbevo.video;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

final class LayoutAdjustListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InterstitialDialog dialog;

    LayoutAdjustListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final void onGlobalLayout() {
        try {
            Window window = dialog.getWindow();
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top is where the visible area starts. For example, a container 1000 pixels
            // tall with a top of 60 becomes 940.
            if (frame.top > 0) {
                int height = dialog.container.getLayoutParams().height;
                dialog.container.getLayoutParams().height = height - frame.top;
                dialog.container.requestLayout();
            }
            InterstitialDialog.animateShow(dialog);
        } catch (Exception e) {
        }
        // The removal sits outside the try, so the listener detaches even when the window or the
        // animation throws, and the height is never reduced twice.
        dialog.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
