/*
 * First step of the ImgGold animation chain. When the animation this listener is attached to ends,
 * it shrinks ImgGold from double size to normal over 500 ms around its centre and hands off to
 * ScaleDownAnimationListener.
 */
package com.zalbevo.video;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class ScaleUpAnimationListener implements Animation.AnimationListener {
    final DianViewActivity activity;

    ScaleUpAnimationListener( DianViewActivity activity) {
        super();
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
         Animation scaleDown = new ScaleAnimation(
                2.0f, 1.0f, // From X scale 2.0 to 1.0
                2.0f, 1.0f, // From Y scale 2.0 to 1.0
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X at center
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y at center
        );
        scaleDown.setDuration(500);
        // setFillAfter keeps the view at its end scale of 1.0 instead of letting it snap back to
        // double size.
        scaleDown.setFillAfter(true);
        activity.ImgGold.startAnimation(scaleDown);

        scaleDown.setAnimationListener(new ScaleDownAnimationListener(this));


    }

    public void onAnimationRepeat(Animation animation) {}
}
