/*
 * Last link of the ImgGold animation chain: it sets m_bStartAnim on the activity when the shake
 * starts and calls playRewardAnimation when it ends.
 */
package com.zalbevo.video;

import android.view.animation.Animation;

final class ShakeEndListener implements Animation.AnimationListener {
    final ShakeAnimationListener parent ;

    ShakeEndListener( ShakeAnimationListener parent) {
        super();
        this.parent = parent;
    }

    public void onAnimationStart(Animation animation) {
        // The activity is reached through four parent hops, back to ScaleUpAnimationListener.
        parent.parent.parent.parent.activity.m_bStartAnim=true;
    }

    public void onAnimationEnd(Animation animation) {
        parent.parent.parent.parent.activity.playRewardAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
