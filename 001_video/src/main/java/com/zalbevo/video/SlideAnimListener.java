package com.zalbevo.video;

import android.animation.ValueAnimator;

final class SlideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final InterstitialDialog activity;

    SlideAnimListener(InterstitialDialog activity) {
        this.activity = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float ty = (float) animation.getAnimatedValue();
        activity.closeButton.setTranslationY(ty);
    }
}
