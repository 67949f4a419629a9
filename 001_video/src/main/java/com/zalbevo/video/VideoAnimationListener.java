/*
 * When the animation starts, it shows the background layout and removes the gold image by clearing
 * its animation, redrawing it and hiding it. The repeat and end callbacks do nothing.
 */
package com.zalbevo.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class VideoAnimationListener implements AnimationListener {

	final DianViewActivity activity;

	
	VideoAnimationListener(DianViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.mRelativeLayout_Background.setVisibility(View.VISIBLE);
		activity.ImgGold.clearAnimation();
		activity.ImgGold.invalidate();
		activity.ImgGold.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
