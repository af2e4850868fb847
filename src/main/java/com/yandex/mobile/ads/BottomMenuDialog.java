/*
 * A plain bottom-left variant of MenuDialog with no close-color extras, no close-button animations
 * and layout type 2, which shows only the list. Its y offset is the raw gap between the screen
 * bottom and the anchor bottom, with no margin added and no clamp, so an anchor below the screen
 * gives a negative value.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;

import org.json.JSONException;
import org.json.JSONObject;

import com.yandex.mobile.ads.utils.DisplayUtils;

final class BottomMenuDialog extends MenuDialog {
	
	BottomMenuDialog(Context context, JSONObject menuData) throws JSONException {
		super(context, menuData, null);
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
		return DisplayUtils.getScreenHeight(getContext()) - anchorRect.bottom;
	}
	
	@Override
	Animation getHideAnimation() {
		return AdAnimations.createHideAnimation();
	}
	
	@Override
	Animation getShowAnimation() {
		return AdAnimations.createShowAnimation(null);
	}
	
	@Override
	Animation getCloseHideAnimation() {
		return null;
	}
	
	@Override
	Animation getCloseShowAnimation() {
		return null;
	}

	@Override
	int getLayoutType() {
		return 2;
	}
}
