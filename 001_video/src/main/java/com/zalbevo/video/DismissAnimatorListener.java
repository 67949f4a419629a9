/*
 * Animator listener that dismisses the dialog in onAnimationEnd, so the window stays up until the
 * dismissal animation has run; its start, cancel and repeat callbacks do nothing.
 */
package com.zalbevo.video;

import android.animation.Animator;

final class DismissAnimatorListener implements Animator.AnimatorListener {
	final InterstitialDialog dialog;
	
	DismissAnimatorListener(InterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAnimationStart(Animator anim) {}

	@Override
	public final void onAnimationEnd(Animator anim) {
		this.dialog.dismiss();
	}

	@Override
	public final void onAnimationCancel(Animator anim) {}

	@Override
	public final void onAnimationRepeat(Animator anim) {}
}
