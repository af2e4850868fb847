/*
 * Places the menu at the top-left just below the anchor's top edge; it slides down and fades in
 * when shown, and slides up and fades out when hidden. Layout type 1 makes MenuDialog put the
 * close button and the branding image above the list. getAnchorY reads anchorRect and the owner
 * activity set in the constructor, so setAnchorRect must precede configureWindow.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONException;
import org.json.JSONObject;

import com.yandex.mobile.ads.utils.DisplayUtils;

final class TopMenuDialog extends MenuDialog {
	
	TopMenuDialog(Context context, JSONObject menuData, Bundle mergeExtras) throws JSONException {
		super(context, menuData, mergeExtras);
	}
	
	@Override
	int getGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}
	
	/**
	 * Get top limit according to anchor button location.
	 * @return top limit
	 */
	@Override
	int getAnchorY() {
		// An owner activity exists only when the constructor received an Activity; otherwise the
		// dialog's own window is measured.
		Window w = (null != getOwnerActivity()
			? getOwnerActivity().getWindow()
			: getWindow());		
		int dy = DisplayUtils.getTopOffset(getContext(), w);
		
		// This converts the anchor's screen y into a window offset: an anchor top of 200 with a
		// top offset of 50 gives 150, and 3dp is added.
		return anchorRect.top + DisplayUtils.dpToPx(getContext(), 3.0F) - dy;
	}
	
	@Override
	Animation getHideAnimation() {
		return AdAnimations.createAnimationSet(new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, -1), new AlphaAnimation(1, 0));
	}
	
	@Override
	Animation getShowAnimation() {
		// Without an anchor, the list starts 50 px above its resting place; with one, it starts
		// one anchor height above.
		float height = 50;
		if (null != anchorRect) {
			height = anchorRect.height();
		}
		
		// The slide and the fade run as one set built by AdAnimations.
		return AdAnimations.createAnimationSet(new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, -height, Animation.ABSOLUTE, 0), new AlphaAnimation(0, 1));
	}
	
	@Override
	Animation getCloseHideAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, -1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		translateAnimation.setDuration(150L);
		
		return translateAnimation;
	}
	
	@Override
	Animation getCloseShowAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, -50, Animation.ABSOLUTE, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		translateAnimation.setDuration(150L);
		
		return translateAnimation;
	}
	
	@Override
	int getLayoutType() {
		return 1;
	}
}
