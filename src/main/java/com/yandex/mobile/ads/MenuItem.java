/*
 * Holds one menu row read from JSON. The constructor copies the fields once, so a MenuItem never
 * changes afterwards.
 */
package com.yandex.mobile.ads;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the menu, built from one object of the menu data's "items" array. "title" is
 * required; "link", "icon" (a data URI) and "type" are optional.
 */
final class MenuItem {
	private final String title;
	private final String link;
	private final String type;
	private final Bitmap icon;
	
	MenuItem(JSONObject itemData) throws JSONException {
		title = itemData.getString("title");
		// With null as the fallback, an absent link or type stays null rather than becoming a
		// string.
		link = itemData.optString("link", null);
		type = itemData.optString("type", null);
		// Decoded once here, because the adapter reads the icon each time a row is bound.
		icon = DataUriDecoder.decodeBitmap(itemData.optString("icon", null));
	}
	
	String getTitle() {
		return title;
	}
	
	String getLink() {
		return link;
	}
	
	/**
	 * @return the item's icon, or null when the item has none or it can't be decoded
	 */
	Bitmap getIcon() {
		return icon;
	}
	
	boolean hasType(String itemType) {
		// An item without a type matches no type, and hasType(null) is false even then.
		return null != type && type.equals(itemType);
	}
}
