package com.zalbevo.video;

import android.animation.ValueAnimator;

final class FadeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final InterstitialDialog activity;
    final float maxDistance;

    FadeAnimListener(InterstitialDialog activity, float maxDistance) {
        this.activity = activity;
        this.maxDistance = maxDistance;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float distance = (float) animation.getAnimatedValue();
        float alpha = 1.0f + (distance * -1.0f) / maxDistance;
        activity.container.setAlpha(alpha);
        activity.container.setTranslationY(distance);
    }
}
