/*
 * Applies each animated value to the dialog container both as a vertical offset and as a matching
 * fade.
 */
package com.zalbevo.video;

import android.animation.ValueAnimator;

final class FadeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final InterstitialDialog dialog;
    final float maxDistance;

    FadeAnimListener(InterstitialDialog dialog, float maxDistance) {
        this.dialog = dialog;
        this.maxDistance = maxDistance;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float distance = (float) animation.getAnimatedValue();
        // Alpha falls linearly with distance. At 0 it is 1.0, at maxDistance it is 0, and at half
        // of maxDistance it is 0.5.
        float alpha = 1.0f + (distance * -1.0f) / maxDistance;
        dialog.container.setAlpha(alpha);
        dialog.container.setTranslationY(distance);
    }
}
