/*
 * Third step of the ImgGold animation chain. As soon as the 1.0 to 1.3 pulse starts, it starts a
 * 200 ms shrink from 1.3 back to 1.0 around the centre on the same view and chains
 * ShakeAnimationListener onto that shrink.
 */
package com.zalbevo.video;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class PulseAnimationListener implements Animation.AnimationListener {
    final ScaleDownAnimationListener parent ;

    PulseAnimationListener( ScaleDownAnimationListener parent) {
        super();
        this.parent = parent;
    }

    public void onAnimationStart(Animation animation) {
         Animation pulseEnd = new ScaleAnimation(
                1.3f, 1.0f, // From X scale 1.3 to 1.0
                1.3f, 1.0f, // From Y scale 1.3 to 1.0
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X at center
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y at center
        );
        pulseEnd.setDuration(200);
        // setFillAfter keeps the view at scale 1.0 after the shrink ends.
        pulseEnd.setFillAfter(true);
        // The activity is reached through two parent hops, ScaleDownAnimationListener and then
        // ScaleUpAnimationListener.
        parent.parent.activity.ImgGold.startAnimation(pulseEnd);

        pulseEnd.setAnimationListener(new ShakeAnimationListener(this) );

    }

    public void onAnimationEnd(Animation animation) {}

    public void onAnimationRepeat(Animation animation) {}
}
