/*
 * Fourth step of the ImgGold animation chain: after the shrink back to 1.0 ends, it shakes ImgGold
 * up and down by at most 10 px, and ShakeEndListener closes the chain.
 */
package com.zalbevo.video;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

final class ShakeAnimationListener implements Animation.AnimationListener {
    final PulseAnimationListener parent;

    ShakeAnimationListener( PulseAnimationListener parent) {
        super();
        this.parent = parent;
    }

    public void onAnimationStart(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
         TranslateAnimation shake = new TranslateAnimation(
                0, 0,  // No horizontal movement
                0, -10 // Small vertical movement
        );
        // CycleInterpolator(3) fits three up-and-down cycles into each 300 ms pass. Repeat count 1
        // with REVERSE plays it twice, about 600 ms in all.
        shake.setInterpolator(new CycleInterpolator(3)); // 3 shakes

        shake.setDuration(300);
        shake.setRepeatCount(1);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setFillAfter(true);
        parent.parent.parent.activity.ImgGold.startAnimation(shake);

        shake.setAnimationListener(new ShakeEndListener(this));

    }

    public void onAnimationRepeat(Animation animation) {}
}
