/*
 * Parses the menu data into MenuItem rows and the two notice URLs. MenuDialog reads the rows
 * through getItems and getItemCount. It forwards row clicks to performItemClick, which passes the
 * row's link to the listener. It reports showing and closing through notifyShown and notifyClosed,
 * each of which fires a one-shot GET on its own thread.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu data: the items and the "show_url" and "close_url" notices. "items" and each item's
 * "title" are required, so malformed data fails construction with JSONException.
 */
final class MenuModel {
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private final String showUrl;
	private final String closeUrl;
	
	MenuModel(JSONObject menuData) throws JSONException {
		JSONArray itemsData = menuData.getJSONArray("items");
		for (int i = 0; i < itemsData.length(); i++) {
			// One item without a "title" throws out of the loop, so no model is built from partly
			// valid data.
			items.add(new MenuItem(itemsData.getJSONObject(i)));
		}
		
		// An absent URL stays null, and sendNotice then sends nothing for it.
		showUrl = menuData.optString("show_url", null);
		closeUrl = menuData.optString("close_url", null);
	}
	
	List<MenuItem> getItems() {
		return items;
	}
	
	int getItemCount() {
		return items.size();
	}
	
	/**
	 * Sends the show notice; MenuDialog calls it once per show.
	 */
	void notifyShown() {
		sendNotice(showUrl);
	}
	
	/**
	 * Sends the close notice; MenuDialog calls it once per close.
	 */
	void notifyClosed() {
		sendNotice(closeUrl);
	}
	
	void performItemClick(Context context, int position, MenuDialog.MenuListener listener) {
		if (null != listener) {
			// position indexes items directly, so a position outside 0 to getItemCount() - 1
			// throws IndexOutOfBoundsException. The link may be null for items that have none.
			listener.onItemSelected(items.get(position).getLink(), context);
		}
	}
	
	/**
	 * Sends one HTTP GET off the main thread; a notice that fails is dropped.
	 */
	private static void sendNotice(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		// Each notice gets a new thread, so calling twice sends two requests.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						// getResponseCode sends the request and waits for the status; the body is
						// never read.
						connection.getResponseCode();
					} finally {
						// Runs even when getResponseCode throws, so the connection is released on
						// failure too.
						connection.disconnect();
					}
				} catch (Exception e) {
					// A lost notice is not reported to the menu.
				}
			}
		}).start();
	}
}
