/*
 * Places a menu dialog at the bottom-left of the screen with its bottom edge just above the anchor
 * rectangle, and animates a close button that slides in from below and out downward. MenuDialog
 * calls these overrides while it configures the window, builds the content and shows or hides the
 * menu. getAnchorY and getShowAnimation read anchorRect, so setAnchorRect has to be called before
 * the window is configured.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONException;
import org.json.JSONObject;

import com.yandex.mobile.ads.utils.DisplayUtils;

final class AnimatedBottomMenuDialog extends MenuDialog {
	
	AnimatedBottomMenuDialog(Context context, JSONObject menuData, Bundle mergeExtras) throws JSONException {
		super(context, menuData, mergeExtras);
	}
	
	@Override
	int getGravity() {
		return Gravity.BOTTOM | Gravity.LEFT;
	}
	
	/**
	 * Get bottom limit according to anchor button location.
	 * @return bottom limit
	 */
	@Override
	int getAnchorY() {
		// The result is the distance from the screen bottom up to the anchor's bottom edge, plus a
		// 3dp gap. For example, a screen height of 1920 and an anchor bottom of 1800 give 120, and
		// 3dp is added to that. When the anchor reaches or passes the screen bottom, the offset is
		// just the 3dp gap.
		int dy = DisplayUtils.getScreenHeight(getContext()) - anchorRect.bottom;
		
		if (dy > 0) {
			dy += DisplayUtils.dpToPx(getContext(), 3.0F);
		} else {
			dy = DisplayUtils.dpToPx(getContext(), 3.0F);
		}
		
		return dy;
	}
	
	@Override
	Animation getHideAnimation() {
		return AdAnimations.createHideAnimation();
	}
	
	@Override
	Animation getShowAnimation() {
		return AdAnimations.createShowAnimation(anchorRect);
	}
	
	@Override
	Animation getCloseHideAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		translateAnimation.setDuration(150L);
		
		return translateAnimation;
	}
	
	@Override
	Animation getCloseShowAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		translateAnimation.setDuration(150L);
		
		return translateAnimation;
	}

	@Override
	int getLayoutType() {
		// Layout type 0 makes createContentView stack the list, then the branding image, then the
		// close button.
		return 0;
	}
}
