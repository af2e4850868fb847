/*
 * Builds the 200 ms slide-and-fade animations of a menu list. createShowAnimation and
 * createHideAnimation each pair a vertical translate with an alpha fade and pass both to
 * createAnimationSet. startAnimation then plays a result on a view. Show moves the list up from an
 * offset below into place while fading in. Hide moves it down by its parent's height while fading
 * out.
 */
package com.yandex.mobile.ads;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * List animations of the bottom menus, the mirror of TopMenuDialog's: the list rises from below
 * and leaves downward. TopMenuDialog builds its own through createAnimationSet too.
 */
final class AdAnimations {
	
	/**
	 * With no anchor the list rises from 50 px below; with one, from one anchor height below.
	 */
	static Animation createShowAnimation(Rect anchorRect) {
		float height = 50;
		if (null != anchorRect) {
			// An 80 px tall anchor gives a start 80 px below the resting place, the value
			// MenuDialogTest reads for the bottom menus.
			height = anchorRect.height();
		}
		
		return createAnimationSet(new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0), new AlphaAnimation(0, 1));
	}
	
	static Animation createHideAnimation() {
		return createAnimationSet(new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 1), new AlphaAnimation(1, 0));
	}
	
	/**
	 * Does nothing when there is no view (no close button) or no animation.
	 */
	static void startAnimation(View view, Animation animation) {
		if (null != view && null != animation) {
			view.startAnimation(animation);
		}
	}
	
	/**
	 * The list animation: translate and fade together for 200 ms, kept at their end.
	 */
	static Animation createAnimationSet(Animation translateAnimation, Animation alphaAnimation) {
		// True makes the translate and the fade share the set's interpolator, so they move in
		// step.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);
		// The list is drawn above other content while it moves.
		animationSet.setZAdjustment(Animation.ZORDER_TOP);
		animationSet.setDuration(200L);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		
		return animationSet;
	}
}
