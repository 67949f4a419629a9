/*
 * Moves the dialog's close button vertically by each animated value, so the button follows the
 * animator driving it.
 */
package com.zalbevo.video;

import android.animation.ValueAnimator;

final class SlideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final InterstitialDialog dialog;

    SlideAnimListener(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float ty = (float) animation.getAnimatedValue();
        dialog.closeButton.setTranslationY(ty);
    }
}
