/*
 * Converts dp to pixels and reads the screen height and the window's top offset from the display.
 * Menu layout uses these values, and MenuDialogTest uses them to compute its expected window
 * positions.
 */
package com.yandex.mobile.ads.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Window;

public final class DisplayUtils {
	
	/**
	 * Rounds dp times the screen density: 3 dp is 6 px at density 2, 230 dp is 345 px at 1.5.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
	
	public static int getScreenHeight(Context context) {
		// The full display height in pixels; the test subtracts an anchor's bottom from it to get
		// a bottom-gravity offset.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * @return the top of the window's visible display frame, below the status bar
	 */
	public static int getTopOffset(Context context, Window window) {
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		
		// MenuDialogTest subtracts this from the anchor's top when it computes the top menu's
		// window y.
		return frame.top;
	}
}
