/*
 * Builds the menu's views, colours and drawables in code. AdDrawables and the close button both go
 * through createShape, which makes solid rounded rectangles. createStates pairs a pressed shape
 * with a normal one. AdSpacing supplies the list and branding layout params.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.utils.DisplayUtils;

/**
 * Views, colours, drawables and layout params of the menu, built in code: the library has no
 * resources of its own, so the close button is a plain solid shape with a word on it.
 */
final class AdResources {
	/**
	 * Row background while pressed, used by createItemBackground.
	 */
	private static final int PRESSED_COLOR = 0xFFD0D8E8;
	/**
	 * Close button's resting colour; CLOSE_PRESSED_COLOR is the darker shade it takes while
	 * pressed.
	 */
	private static final int CLOSE_COLOR = 0xFF505050;
	private static final int CLOSE_PRESSED_COLOR = 0xFF202020;
	
	static final class AdTextColors {
		static final int LINK = 0xFF1A5FB4;
	}
	
	static final class AdDrawables {
		
		static Drawable createDivider(Resources resources) {
			return new ColorDrawable(0xFFDDDDDD);
		}
		
		static Drawable createListBackground(Context context) {
			// 3 dp on every corner, 6 px at density 2.
			float radius = DisplayUtils.dpToPx(context, 3.0F);
			return createShape(Color.WHITE, radius, radius);
		}
		
		/**
		 * Transparent, because each row's background shows its own pressed state.
		 */
		static Drawable createSelector() {
			return new ColorDrawable(Color.TRANSPARENT);
		}
		
		/**
		 * Both states get the same corner radii, so pressing a row changes only its colour and
		 * never its shape.
		 */
		static StateListDrawable createItemBackground(int topRadius, int bottomRadius) {
			return createStates(createShape(PRESSED_COLOR, topRadius, bottomRadius),
				createShape(Color.WHITE, topRadius, bottomRadius));
		}
	}
	
	static final class AdSpacing {
		
		/**
		 * 230 dp wide: MenuDialog.getAnchorX centres the dialog on the anchor by that width.
		 */
		static LinearLayout.LayoutParams getListLayoutParams(Context context) {
			return new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 230.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		static LinearLayout.LayoutParams getBrandingLayoutParams(Context context) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			// The branding sits at the right edge with 3 dp above and below it, 6 px each at
			// density 2.
			layoutParams.gravity = Gravity.RIGHT;
			int margin = DisplayUtils.dpToPx(context, 3.0F);
			layoutParams.setMargins(0, margin, 0, margin);
			
			return layoutParams;
		}
	}
	
	/**
	 * Adds the close button with id 3, by which MenuDialog finds it.
	 */
	static void addCloseButton(Context context, LinearLayout layout) {
		Button closeButton = new Button(context);
		closeButton.setId(3);
		closeButton.setText("Close");
		closeButton.setTextColor(Color.WHITE);
		float radius = DisplayUtils.dpToPx(context, 3.0F);
		// The button gets the same 3 dp corners as the list background.
		closeButton.setBackgroundDrawable(createStates(createShape(CLOSE_PRESSED_COLOR, radius, radius),
			createShape(CLOSE_COLOR, radius, radius)));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centres the button horizontally in the vertical layout it is added to.
		layoutParams.gravity = Gravity.CENTER;
		layout.addView(closeButton, layoutParams);
	}
	
	private static StateListDrawable createStates(Drawable pressed, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches. The empty set on the next line
		// matches every state, so it must come after the pressed state or the pressed shape would
		// never show.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		
		return drawable;
	}
	
	/**
	 * A solid rectangle whose top and bottom corners are rounded by the given radii.
	 */
	private static GradientDrawable createShape(int color, float topRadius, float bottomRadius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// GradientDrawable reads four corners as x and y radius pairs: top-left, top-right,
		// bottom-right, bottom-left. The first four values therefore round the top corners and the
		// last four the bottom ones.
		drawable.setCornerRadii(new float[] { topRadius, topRadius, topRadius, topRadius,
			bottomRadius, bottomRadius, bottomRadius, bottomRadius });
		
		return drawable;
	}
}
