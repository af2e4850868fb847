/*
 * Builds an ad menu dialog: it parses the JSON menu into a MenuModel, builds a list in code (with
 * an optional branding image and close button) and places the window relative to an anchor
 * rectangle. Subclasses supply the gravity, the vertical offset, the animations and a layout type
 * that decides where the close button and branding image go. configureWindow must run before
 * setupContent, because Android requires requestWindowFeature before setContentView, and
 * setAnchorRect must come before configureWindow for the anchor position to apply. The back key,
 * the close button and outside taps go through dismissWithAnimation, while item clicks dismiss at
 * once. Once setupContent has registered onDismiss, every dismissal reaches the listener through
 * it.
 */
package com.yandex.mobile.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.yandex.mobile.ads.utils.DisplayUtils;
import com.yandex.mobile.ads.utils.UrlUtils;

abstract class MenuDialog extends Dialog implements OnDismissListener, OnShowListener, OnItemClickListener {
	MenuModel model;
	MenuListener listener;
	/**
	 * This is the root view built by createContentView; listContainer, listView and closeButton
	 * are looked up inside it by ids 4, 5 and 3.
	 */
	View contentView;
	View listContainer;
	ListView listView;
	/**
	 * This is null when the layout holds no view with id 3, as in layout types other than 0 and 1.
	 */
	View closeButton;
	/**
	 * These are the optional extras passed to the constructor; only extra_close_color is read, and
	 * a null bundle means no close color.
	 */
	Bundle extras;
	
	/**
	 * dismissWithAnimation sets this once and nothing clears it, so repeated back presses or taps
	 * during the hide animation start nothing more.
	 */
	boolean dismissing = false;
	/**
	 * This is a private copy made by setAnchorRect and stays null until then; with a null value,
	 * configureWindow keeps the default x and y.
	 */
	Rect anchorRect;
	
	interface MenuListener {
		void onMenuShown();
		void onMenuDismissed();
		void onItemSelected(String item, Context context);
	}

	/**
	 * Holds a row's two child views in the row tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView titleView;
		ImageView iconView;
	}
	
	/**
	 * The adapter's count comes from the title list built by getItemTitles, but getView reads
	 * titles, icons and links from model by position, so the two lists must keep the same order
	 * and size.
	 */
	class MenuAdapter extends ArrayAdapter<String> {
		
		public MenuAdapter(Context context, List<String> objects) {
			super(context, -1, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is built in code only when there is no recycled view; ids 7 and 8 let the
			// holder find the icon and the title.
			if (null == convertView) {
				Context context = getContext();
				LinearLayout linearLayout = new LinearLayout(context);
				int itemHeight = DisplayUtils.dpToPx(context, 40.0F);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				int padding = DisplayUtils.dpToPx(context, 4.0F);
				linearLayout.setPadding(padding, padding, padding, padding);
				
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
				iconParams.gravity = Gravity.CENTER_VERTICAL;
				iconParams.setMargins(DisplayUtils.dpToPx(context, 2.0F), 0, 0, 0);
				
				ImageView iconView = new ImageView(context);
				iconView.setAdjustViewBounds(true);
				iconView.setScaleType(ScaleType.CENTER_INSIDE);
				iconView.setId(7);
				// The icon starts hidden so rows without an icon give it no space.
				iconView.setVisibility(View.GONE);
				linearLayout.addView(iconView, iconParams);
				
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
				titleParams.gravity = Gravity.CENTER_VERTICAL;
				
				TextView titleView = new TextView(context, null, android.R.style.Widget_TextView);
				titleView.setId(8);
				titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				titleView.setEllipsize(TruncateAt.END);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
				titleView.setTypeface(Typeface.SANS_SERIF);
				titleView.setMaxLines(1);
				titleView.setSingleLine(true);
				titleView.setHorizontallyScrolling(false);
				titleView.setHorizontalFadingEdgeEnabled(false);
				titleView.setVerticalScrollBarEnabled(false);
				titleView.setVerticalFadingEdgeEnabled(false);
				titleView.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
				padding = DisplayUtils.dpToPx(context, 8.0F);
				titleView.setPadding(padding, 0, padding, 0);
				linearLayout.addView(titleView, titleParams);
				
				convertView = linearLayout;
				
				ViewHolder holder = new ViewHolder();
				holder.titleView = convertView.findViewById(8);
				holder.iconView = convertView.findViewById(7);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.titleView.setText(model.getItems().get(position).getTitle());
			
			Bitmap iconData = model.getItems().get(position).getIcon();
			holder.iconView.setImageBitmap(iconData);
			// With an icon, the title sits left-aligned beside it; without one, the title is
			// centered across the row.
			if (null != iconData) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else {
				holder.iconView.setVisibility(View.GONE);
				holder.titleView.setGravity(Gravity.CENTER);
			}
			
			MenuItem item = model.getItems().get(position);
			// The non-short-circuit | runs all four checks, and any true one colors the title as a
			// link; for example, an item typed download with a non-web link still gets the link
			// color.
			if (UrlUtils.isWebUrl(item.getLink()) 
					| item.hasType("url")
					| (UrlUtils.isDownloadUrl(item.getLink()) 
					| item.hasType("download"))) {
				holder.titleView.setTextColor(AdResources.AdTextColors.LINK);
			} else {
				holder.titleView.setTextColor(Color.BLACK);
			}
			
			int listSize = model.getItemCount();
			Context context = convertView.getContext();
			int radiusSize = DisplayUtils.dpToPx(context, 3.0F);
			
			// Corner rounding depends on position. With 3 items, row 0 gets (radius, 0), row 1
			// gets (0, 0) and row 2 gets (0, radius); a single row gets (radius, radius).
			StateListDrawable background = null;
			if (0 == position && 1 == listSize) {
				background = AdResources.AdDrawables.createItemBackground(radiusSize, radiusSize);
			} else if (0 == position) {
				background = AdResources.AdDrawables.createItemBackground(radiusSize, 0);
			} else if (listSize - 1 == position) {
				background = AdResources.AdDrawables.createItemBackground(0, radiusSize);
			} else {
				background = AdResources.AdDrawables.createItemBackground(0, 0);
			}
			
			convertView.setBackgroundDrawable(background);
			
			return convertView;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
	
	
	/**
	 * If parsing menuData into MenuModel throws a JSONException, no dialog is built. The owner
	 * activity is set only for Activity contexts, and TopMenuDialog uses it to pick which window
	 * to measure.
	 */
	MenuDialog(Context context, JSONObject menuData, Bundle mergeExtras) throws JSONException {
		super(context);
		
		model = new MenuModel(menuData);
		extras = mergeExtras;
		
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}
	
	void configureWindow() {
		// This has to run before setContentView in setupContent, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		
		// The window background is transparent, so only the list, branding image and close button
		// are drawn.
		w.setBackgroundDrawableResource(android.R.color.transparent);
		
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = getGravity();

		// Without an anchor, the window keeps its default offsets and is placed by gravity alone;
		// this check is needed because getAnchorX and getAnchorY both dereference anchorRect.
		if (null != anchorRect) {
			lp.y = getAnchorY();
			lp.x = getAnchorX();
		}
		
		// The changed gravity and offsets take effect when the attributes are written back to the
		// window.
		w.setAttributes(lp);
	}
	
	void setupContent(Context context) throws JSONException {
		// createContentView has to run first, because it fills in listView and closeButton, which
		// the next lines use.
		createContentView();
		listView.setAdapter(createAdapter(context));
		listView.setOnItemClickListener(this);
		if (null != closeButton) {
			closeButton.setOnClickListener(closeClickListener);
		}
		
		// These listeners are registered here, so onShow and onDismiss fire only for dialogs set
		// up through this method.
		setOnShowListener(this);
		setOnDismissListener(this);		
		setContentView(contentView);
	}
	
	/**
	 * Create and prepare dialog content view.
	 */
	void createContentView() {
		Context context = getContext();
		// Type 1 stacks the close button, then the branding image, then the list. Type 0 stacks
		// the list, then the branding image, then the close button. Any other type shows the list
		// alone.
		int layoutType = getLayoutType();
		
		LinearLayout rootLayout = new LinearLayout(context);
		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		rootLayoutParams.gravity = Gravity.CENTER;
		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundResource(android.R.color.transparent);
		
		// layout type 1 puts the close button above the list, layout type 0 below it
		if (1 == layoutType) {
			AdResources.addCloseButton(context, rootLayout);
		}
		
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundResource(android.R.color.transparent);
		// Ids 4, 5 and 6 mark the list container, the list and the branding image, and the lookups
		// at the end of this method rely on them.
		listLayout.setId(4);
		
		ListView menuListView = new ListView(context);
		menuListView.setId(5);
		menuListView.setDivider(AdResources.AdDrawables.createDivider(context.getResources()));
		menuListView.setBackgroundDrawable(AdResources.AdDrawables.createListBackground(context));
		menuListView.setCacheColorHint(Color.TRANSPARENT);
		menuListView.setVerticalScrollBarEnabled(false);
		menuListView.setHorizontalScrollBarEnabled(false);
		menuListView.setSelector(AdResources.AdDrawables.createSelector());
		menuListView.setDividerHeight(1);
		
		ImageView brandingImageView = new ImageView(context);
		brandingImageView.setId(6);
		brandingImageView.setScaleType(ScaleType.FIT_XY);
		brandingImageView.setAdjustViewBounds(true);
		// Types 0 and 1 each get their own embedded image; for other types the image view stays
		// empty and is never attached.
		if (0 == layoutType) {
			brandingImageView.setImageBitmap(
				DataUriDecoder.decodeBitmap("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABkAAAAMCAYAAACX8hZLAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NDkxMSwgMjAxMy8xMC8yOS0xMTo0NzoxNiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQ5OURDNkVDRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5IiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQ5OURDNkVERjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5Ij4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDk5REM2RUFGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDk5REM2RUJGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz5TKF24AAAA80lEQVR42rSSIQ+CUBSFHzY3leKfMdlMNqPNarVa/RdU/gCVRHEjkUgEAsFAcGODTR5P72Hvbc69yfOpZ7u743LO+TYGY4xNiqI43f8g9KKfho1o3DzPj3QXP+oX6EOv7O/l4JBl2YEM/EsAR48EOEwjN03TPRlbS0CLvAS8lZskyU4Icfvo+5AfORMAI38PiuN4S8HaEFDDbwRQEAmaRVG0oYJqAFDBB7/MmUMUKAzDddd1Vx0Ad7xXACuIAgVBsKLC8gVQ4v4MsIbI4NT3/SXn/NL/o7TxjLvGawdRIM/zFk3TnLF1AGPIgMY0c7mN9RBgAD8fiP/bC5NYAAAAAElFTkSuQmCC"));
		} else if (1 == layoutType) {
			brandingImageView.setImageBitmap(
				DataUriDecoder.decodeBitmap("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABkAAAAMCAYAAACX8hZLAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NDkxMSwgMjAxMy8xMC8yOS0xMTo0NzoxNiAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQ5REQ3NUMxRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5IiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQ5REQ3NUMyRjMxQjExRTNCRTc1QTgxNjNBMTdBMDI5Ij4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDlERDc1QkZGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDlERDc1QzBGMzFCMTFFM0JFNzVBODE2M0ExN0EwMjkiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz6izjSQAAAA70lEQVR42rSSLw+CUBTFQZObil/HZDPZjDar1Wr1W1D5AlQSxY1EIhEILxgMbm6yyeNd79lwYwr6nuhvu3u7f845Y6NvmTHgmnARl7S6QEQvxYxc153meX7Ai77prro1D4Gh53kzKeWRe8KLvi3IOIQZ+74/L8vyRDXQY459pxAYBEGwYMMzNYA59s9B2iEQhmG4VEpd6A3Y464epIsTRdGKDa6kAe5wD51uiBPH8ZqFNzIA99BB/zEgSZINawr6jgL6tiAbizRNt/hDqRsSPlWQ/QjoYZBl2Q5fTb9Bwa8Kgr81FELs6Q/AF/53AQYAyWCK8EkhSU0AAAAASUVORK5CYII="));
		}
		
		if (1 == layoutType) {
			listLayout.addView(brandingImageView,
				AdResources.AdSpacing.getBrandingLayoutParams(context));
			listLayout.addView(menuListView,
				AdResources.AdSpacing.getListLayoutParams(context));
		}
		else if (0 == layoutType) {
			listLayout.addView(menuListView,
					AdResources.AdSpacing.getListLayoutParams(context));
			listLayout.addView(brandingImageView,
					AdResources.AdSpacing.getBrandingLayoutParams(context));
		} else {
			listLayout.addView(menuListView,
					AdResources.AdSpacing.getListLayoutParams(context));
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// The 8dp margin separates the list from the close button: it goes on top for type 1 and
		// at the bottom otherwise.
		int margin = DisplayUtils.dpToPx(context, 8.0F);
		
		//// top menu
		if (1 == layoutType) {
			layoutParams.setMargins(0, margin, 0, 0);
		} else {
			layoutParams.setMargins(0, 0, 0, margin);
		}
		rootLayout.addView(listLayout, layoutParams);
		
		if (0 == layoutType) {
			AdResources.addCloseButton(context, rootLayout);
		}
		
		contentView = rootLayout;
		// When no view with id 3 was added, closeButton stays null.
		listContainer = contentView.findViewById(4);
		listView = contentView.findViewById(5);
		closeButton = contentView.findViewById(3);
		
		Integer closeButtonBackColor = getCloseColor();
		// The extra color applies only when a color was given and a close button exists.
		if (null != closeButtonBackColor && null != closeButton) {
			closeButton.setBackgroundColor(closeButtonBackColor);
		}
	}
	
	/**
	 * Get close button color. 
	 * @return	close button color or null if no color is specified
	 */
	Integer getCloseColor() {
		// A missing bundle or a missing key gives null, so the button keeps its own background;
		// when the key is present, the int is boxed on return.
		if (null != extras && extras.containsKey("extra_close_color")) {
			return extras.getInt("extra_close_color");
		} 
		else {
			return null;
		}
	}
	
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissWithAnimation();
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up event is checked: if its point falls outside the decor view's hit
		// rectangle, the dialog is dismissed with animation and the event is consumed.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			Rect dialogRect = new Rect();
			getWindow().getDecorView().getHitRect(dialogRect);
			boolean outside = !dialogRect.contains((int) event.getX(), (int) event.getY());
			if (outside) {
				dismissWithAnimation();
				return true;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to the animated dismissal instead of the default
		// immediate cancel.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dismissWithAnimation();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Get menu geometry gravity.
	 */
	abstract int getGravity();
	
	/**
	 * Provide menu top or bottom limit according to gravity.
	 * @return top or bottom limit
	 */
	abstract int getAnchorY();
	
	/**
	 * Provide animation for menu hide.
	 */
	abstract Animation getHideAnimation();
	
	/**
	 * Provide animation for menu show.
	 */
	abstract Animation getShowAnimation();
	
	/**
	 * Provide animation for menu close button hide.
	 */
	abstract Animation getCloseHideAnimation();
	
	/**
	 * Provide animation for menu close button show.
	 */
	abstract Animation getCloseShowAnimation();
	
	/**
	 * Provide layout type.
	 */
	abstract int getLayoutType();
	
	void setListener(MenuListener listener) {
		this.listener = listener;
	}
	
	MenuAdapter createAdapter(Context context) {
		return new MenuAdapter(context, getItemTitles());
	}
	
	/**
	 * The titles are listed in model order, which is the order getView uses to read model items by
	 * position.
	 */
	List<String> getItemTitles() {
		List<String> result = new ArrayList<String>();
		for (MenuItem item : model.getItems()) {
			result.add(item.getTitle());
		}
		
		return result;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The model is notified first, then the list container and close button start their show
		// animations, and the listener is told last.
		model.notifyShown();
		
		AdAnimations.startAnimation(listContainer, getShowAnimation());
		AdAnimations.startAnimation(closeButton, getCloseShowAnimation());
		
		if (null != listener) {
			listener.onMenuShown();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Item clicks and animated closes both end in dismiss, so this is where the listener hears
		// of every close.
		if (null != listener) {
			listener.onMenuDismissed();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The model handles the click with the listener, which may be null. The dialog then closes
		// at once, without the hide animation, without setting the dismissing flag and without
		// calling model.notifyClosed.
		model.performItemClick(getContext(), position, listener);
		dismiss();
	}
	
	void setAnchorRect(Rect rect) {
		// The rect is copied so that later changes to the caller's Rect do not move the dialog.
		anchorRect = new Rect(rect);
	}

	private void dismissWithAnimation() {
		// Only the first call notifies the model and starts the animations.
		if (dismissing) {
			return;
		}
		
		dismissing = true;
		model.notifyClosed();
		
		Animation hideAnimation = getHideAnimation();
		// A subclass that returns no hide animation is dismissed immediately.
		if (null == hideAnimation) {
			dismiss();
			return;
		}
		
		hideAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// we should dismiss dialog after animation end
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		});
		
		AdAnimations.startAnimation(listContainer, hideAnimation);
		// The close button's hide animation runs alongside the list's, but only the end of the
		// list animation triggers dismiss.
		AdAnimations.startAnimation(closeButton, getCloseHideAnimation());
	}
	
	/**
	 * Get dialog left position, centered horizontally on the anchor.
	 * @return dialog left position
	 */
	int getAnchorX() {
		// The menu is treated as 230dp wide when it is centered on the anchor.
		int dialogWidth = DisplayUtils.dpToPx(getContext(), 230.0F);
		
		// The offset is half the width difference, computed with an arithmetic shift. For example,
		// anchor left 100, anchor width 100 and a 460 px dialog give (100 - 460) >> 1 = -180, so x
		// = -80.
		int dx = (anchorRect.width() - dialogWidth) >> 1;
		return anchorRect.left + dx;
	}
}
