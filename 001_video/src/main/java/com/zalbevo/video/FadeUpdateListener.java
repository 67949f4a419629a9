/*
 * On each frame, moves the dialog container down by the animated offset and fades it in
 * proportion. At offset 0 alpha is 1, at maxOffset alpha is 0, and halfway it is 0.5.
 */
package com.zalbevo.video;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final InterstitialDialog dialog;
	final float maxOffset;
	
	FadeUpdateListener(InterstitialDialog dialog, float maxOffset) {
		this.dialog = dialog;
		this.maxOffset = maxOffset;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		float offset = (Float)animation.getAnimatedValue();
		float alpha = 1.0f - offset * 1.0f / this.maxOffset;
		this.dialog.container.setAlpha(alpha);
		this.dialog.container.setTranslationY(offset);
	}
}
