/*
 * Drives the top, bottom and animated-bottom menus under Robolectric through open and checks the
 * results. It checks the window gravity and offsets, the child order, row colours and icons,
 * animation start offsets and the closing behaviour. A local HTTP server records the show and
 * close notices, and awaitNotices waits for them because they arrive on other threads. Menu data
 * comes from menuData, whose five items cover web, market, typed, plain and iconed rows. The
 * listener counts shows, dismissals and selected links.
 */
package com.yandex.mobile.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.yandex.mobile.ads.utils.DisplayUtils;

/**
 * Drives the menus as a caller does: construct, setAnchorRect, setListener, configureWindow,
 * setupContent, show. Density 2 (xhdpi), so 3 dp is 6 px and the list is 460 px wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MenuDialogTest {
	/**
	 * Synchronized because the server's handler threads add to it while the test thread counts it.
	 */
	private final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> selected = new ArrayList<String>();
	private int shownCount;
	private int dismissedCount;
	private HttpServer server;
	private Activity activity;
	
	/**
	 * Shared by every dialog the test opens, so shownCount and dismissedCount add up across
	 * dialogs in one test.
	 */
	private final MenuDialog.MenuListener listener = new MenuDialog.MenuListener() {
		@Override
		public void onMenuShown() {
			shownCount++;
		}
		
		@Override
		public void onMenuDismissed() {
			dismissedCount++;
		}
		
		@Override
		public void onItemSelected(String item, Context context) {
			selected.add(item);
		}
	};
	
	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port; menuData reads it back to build the notice
		// URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				notices.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
				// 204 with length -1 sends an empty body, which is all sendNotice waits for.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}
	
	@After
	public void tearDown() {
		server.stop(0);
	}
	
	@Test
	public void topMenuOpensBelowTheAnchorWithCloseButtonAndBrandingAboveTheList() throws Exception {
		Rect anchor = new Rect(100, 200, 160, 260);
		TopMenuDialog dialog = open(new TopMenuDialog(activity, menuData(), null), anchor);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
		// Centred on the anchor: 100 + (60 - 460) / 2.
		assertEquals(-100, lp.x);
		int topOffset = DisplayUtils.getTopOffset(activity, activity.getWindow());
		// Expected y is the anchor's top plus 3 dp (6 px) minus the window's top offset: 206 -
		// topOffset.
		assertEquals(200 + 6 - topOffset, lp.y);
		
		ViewGroup root = (ViewGroup) dialog.contentView;
		assertSame(dialog.closeButton, root.getChildAt(0));
		ViewGroup listLayout = (ViewGroup) root.getChildAt(1);
		// Id 6 is the branding image, placed above the list view in the top menu.
		assertEquals(6, listLayout.getChildAt(0).getId());
		assertTrue(null != ((ImageView) listLayout.getChildAt(0)).getDrawable());
		assertSame(dialog.listView, listLayout.getChildAt(1));
		
		awaitNotices("GET /show", 1);
		assertEquals(1, shownCount);
	}
	
	@Test
	public void bottomMenuShowsTheListAloneAboveTheAnchorBottom() throws Exception {
		int screenHeight = DisplayUtils.getScreenHeight(activity);
		BottomMenuDialog dialog = open(new BottomMenuDialog(activity, menuData()),
			new Rect(10, screenHeight - 200, 70, screenHeight - 150));
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, lp.gravity);
		// Bottom gravity measures y up from the screen bottom. An anchor bottom at screenHeight -
		// 150 gives 150, with no gap added for this menu.
		assertEquals(150, lp.y);
		assertNull(dialog.closeButton);
		assertNull(dialog.contentView.findViewById(6));
		assertEquals(1, ((ViewGroup) dialog.listContainer).getChildCount());
	}
	
	@Test
	public void animatedBottomMenuKeepsAGapAndPutsBrandingAndColouredCloseButtonBelow() throws Exception {
		int screenHeight = DisplayUtils.getScreenHeight(activity);
		Bundle extras = new Bundle();
		// The colour passed in the extras becomes a plain ColorDrawable background, which is
		// checked below.
		extras.putInt("extra_close_color", Color.RED);
		AnimatedBottomMenuDialog dialog = open(new AnimatedBottomMenuDialog(activity, menuData(), extras),
			new Rect(10, screenHeight - 200, 70, screenHeight - 150));
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, lp.gravity);
		// This menu adds a 3 dp (6 px) gap to the 150 px offset.
		assertEquals(150 + 6, lp.y);
		ViewGroup root = (ViewGroup) dialog.contentView;
		// Reverse of the top menu: the list comes first and the close button after it, with the
		// branding below the list view.
		assertSame(dialog.listContainer, root.getChildAt(0));
		assertSame(dialog.closeButton, root.getChildAt(1));
		ViewGroup listLayout = (ViewGroup) dialog.listContainer;
		assertSame(dialog.listView, listLayout.getChildAt(0));
		assertEquals(6, listLayout.getChildAt(1).getId());
		assertEquals(Color.RED, ((ColorDrawable) dialog.closeButton.getBackground()).getColor());
		
		AnimatedBottomMenuDialog atBottom = new AnimatedBottomMenuDialog(activity, menuData(), null);
		// An anchor flush with the screen bottom leaves only the 6 px gap as y.
		atBottom.setAnchorRect(new Rect(10, screenHeight - 60, 70, screenHeight));
		atBottom.configureWindow();
		assertEquals(6, atBottom.getWindow().getAttributes().y);
	}
	
	@Test
	public void rowsColourLinksAndShowOnlyTheIconsItemsHave() throws Exception {
		TopMenuDialog dialog = open(new TopMenuDialog(activity, menuData(), null), new Rect(0, 0, 50, 50));
		ListView list = dialog.listView;
		assertEquals(5, list.getChildCount());
		
		int[] colours = { AdResources.AdTextColors.LINK, AdResources.AdTextColors.LINK,
			AdResources.AdTextColors.LINK, AdResources.AdTextColors.LINK, Color.BLACK };
		for (int i = 0; i < colours.length; i++) {
			TextView title = list.getChildAt(i).findViewById(8);
			assertEquals("row " + i, colours[i], title.getCurrentTextColor());
			int iconVisibility = list.getChildAt(i).findViewById(7).getVisibility();
			// Only the fifth row's icon is a base64 PNG. The third's "data:image/png,icon" has no
			// ";base64", so it decodes to null and its icon view is GONE.
			assertEquals("row " + i, 4 == i ? View.VISIBLE : View.GONE, iconVisibility);
		}
		// Guards against the colour check passing trivially if LINK were black.
		assertTrue(AdResources.AdTextColors.LINK != Color.BLACK);
	}
	
	@Test
	public void choosingAnItemHandsOnItsLinkAndClosesAtOnceWithoutCloseNotice() throws Exception {
		TopMenuDialog dialog = open(new TopMenuDialog(activity, menuData(), null), new Rect(0, 0, 50, 50));
		ListView list = dialog.listView;
		// Row 1 is the market item, so its link is what the listener must receive.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		
		assertEquals(Collections.singletonList("market://details?id=demo"), selected);
		// Closed before the looper runs, so a chosen item closes without waiting for a hide
		// animation.
		assertFalse(dialog.isShowing());
		// Runs the queued dismissal so the dismissed callback has fired before it is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dismissedCount);
		awaitNotices("GET /show", 1);
		// Gives a close notice time to arrive before asserting there was none.
		Thread.sleep(300);
		assertFalse(notices.contains("GET /close"));
	}
	
	@Test
	public void closeButtonBackKeyAndOutsideTapCloseOnceAfterTheHideAnimation() throws Exception {
		// Way 0 uses the close button, 1 the back key and 2 a tap outside. Each is pressed three
		// times to show that repeats close only once.
		for (int way = 0; way < 3; way++) {
			MenuDialog dialog = open(new AnimatedBottomMenuDialog(activity, menuData(), null), null);
			for (int press = 0; press < 3; press++) {
				if (0 == way) {
					dialog.closeButton.performClick();
				} else if (1 == way) {
					dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else {
					View decor = dialog.getWindow().getDecorView();
					long now = SystemClock.uptimeMillis();
					// The tap lands 100 px beyond the decor view's right and bottom edges, outside
					// the dialog.
					MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
						decor.getWidth() + 100, decor.getHeight() + 100, 0);
					dialog.dispatchTouchEvent(tap);
					tap.recycle();
				}
			}
			// Still showing right after the presses, because closing waits for the hide animation.
			assertTrue("way " + way, dialog.isShowing());
			
			// 500 ms covers the 200 ms hide animation and the dismissal after it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertFalse("way " + way, dialog.isShowing());
			// Counts are cumulative over the three ways, so each way must add exactly one
			// dismissal and one close notice.
			assertEquals(way + 1, dismissedCount);
			awaitNotices("GET /close", way + 1);
		}
	}
	
	@Test
	public void listsSlideInFromTheSideTheMenuOpensFromWithOrWithoutAnchor() throws Exception {
		Rect anchor = new Rect(0, 0, 50, 80);
		TopMenuDialog top = new TopMenuDialog(activity, menuData(), null);
		// The top menu slides down into place, so its start offset is negative: -50 without an
		// anchor, minus the 80 px anchor height with one.
		assertEquals(-50, startOffset(top.getShowAnimation()), 0.01F);
		top.setAnchorRect(anchor);
		assertEquals(-80, startOffset(top.getShowAnimation()), 0.01F);
		
		AnimatedBottomMenuDialog bottom = new AnimatedBottomMenuDialog(activity, menuData(), null);
		assertEquals(50, startOffset(bottom.getShowAnimation()), 0.01F);
		bottom.setAnchorRect(anchor);
		assertEquals(80, startOffset(bottom.getShowAnimation()), 0.01F);
		// BottomMenuDialog takes no anchor here and starts 50 px below.
		assertEquals(50, startOffset(new BottomMenuDialog(activity, menuData()).getShowAnimation()), 0.01F);
	}
	
	@Test
	public void malformedMenuDataFailsConstruction() throws Exception {
		// No "items", "items" not an array, and an item without a "title"; each must throw
		// JSONException from the constructor.
		String[] malformed = { "{}", "{\"items\": {}}", "{\"items\": [{\"link\": \"http://a/\"}]}" };
		for (String data : malformed) {
			try {
				new TopMenuDialog(activity, new JSONObject(data), null);
				fail(data);
			} catch (JSONException expected) {
			}
		}
	}
	
	/**
	 * Calls run in the order the class comment gives; idling the main looper afterwards lets the
	 * show callback and layout finish before the caller asserts.
	 */
	private <T extends MenuDialog> T open(T dialog, Rect anchor) throws JSONException {
		if (null != anchor) {
			dialog.setAnchorRect(anchor);
		}
		dialog.setListener(listener);
		dialog.configureWindow();
		dialog.setupContent(activity);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		
		return dialog;
	}
	
	private JSONObject menuData() throws JSONException {
		// Notice URLs point at this test's server so its handler records them.
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		// NO_WRAP keeps the base64 on one line, making a valid data URI that DataUriDecoder
		// decodes to the fifth row's icon.
		String iconUri = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		
		return new JSONObject()
			.put("items", new JSONArray()
				.put(new JSONObject().put("title", "Site").put("link", "https://ads.test/about"))
				.put(new JSONObject().put("title", "Store").put("link", "market://details?id=demo"))
				.put(new JSONObject().put("title", "Typed url").put("type", "url")
					.put("icon", "data:image/png,icon"))
				.put(new JSONObject().put("title", "Typed download").put("type", "download"))
				.put(new JSONObject().put("title", "Hide").put("link", "hide://ad").put("icon", iconUri)))
			.put("show_url", base + "/show")
			.put("close_url", base + "/close");
	}
	
	private void awaitNotices(String notice, int count) throws InterruptedException {
		// Polls every 20 ms for up to 5 s, since notices come from background threads.
		long end = System.currentTimeMillis() + 5000;
		while (Collections.frequency(notices, notice) < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Let a duplicate that would follow arrive before counting.
		Thread.sleep(200);
		// Exact count, so both a missing notice and a duplicate fail; the message shows every
		// notice received.
		assertEquals(notices.toString(), count, Collections.frequency(notices, notice));
	}
	
	private static float startOffset(Animation animation) {
		// A translate with a relative type needs sizes before it can compute its offsets; 100 by
		// 100 for the view and its parent is enough.
		animation.initialize(100, 100, 100, 100);
		Transformation transformation = new Transformation();
		// The first getTransformation call starts the animation at the given time, so the matrix
		// holds the starting translation.
		animation.getTransformation(0, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		
		// The matrix's y translation, positive when the list starts below its resting place.
		return values[Matrix.MTRANS_Y];
	}
}
