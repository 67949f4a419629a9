/*
 * Second step of the ImgGold animation chain: when the 2.0 to 1.0 shrink ends, it starts a 200 ms
 * pulse from 1.0 to 1.3 around the view's centre and chains PulseAnimationListener onto it.
 */
package com.zalbevo.video;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class ScaleDownAnimationListener implements Animation.AnimationListener {
    final ScaleUpAnimationListener parent;

    ScaleDownAnimationListener( ScaleUpAnimationListener parent) {
        super();
        this.parent = parent;
    }

    public void onAnimationStart(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
         Animation pulse = new ScaleAnimation(
                1.0f, 1.3f, // From X scale 1.0 to 1.3
                1.0f, 1.3f, // From Y scale 1.0 to 1.3
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X at center
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y at center
        );
        pulse.setDuration(200);
        // setFillAfter keeps the view at 1.3 after the pulse, so the next step can start from that
        // scale.
        pulse.setFillAfter(true);
        parent.activity.ImgGold.startAnimation(pulse);

        pulse.setAnimationListener(new PulseAnimationListener(this));

    }

    public void onAnimationRepeat(Animation animation) {}
}
