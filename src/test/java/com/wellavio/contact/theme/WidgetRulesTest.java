/*
 * Checks three widgets without app data: the FastScroller index bar over a ListView,
 * LruBitmapCache's byte bound and eviction order, and the percent range
 * ImageCache.calculateMemCacheSize accepts. The list's adapter is a SectionIndexer with no items,
 * and its setSelection is overridden to record the row the bar jumps to instead of scrolling. The
 * main looper clock is moved forward to cross the bar's show and fade delays.
 */
package com.wellavio.contact.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.wellavio.contact.theme.shared.LruBitmapCache;
import com.wellavio.contact.theme.ui.ImageCache;
import com.wellavio.contact.theme.widget.FastScroller;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The index bar's touch and fade rules, and the two caches' bounds. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	/** A list whose four sections A to D start every ten rows. */
	static class SectionAdapter extends ArrayAdapter<String> implements SectionIndexer {
		/**
		 * No items are added; only the index maps are used: section s starts at row 10 times s,
		 * and row p lies in section p / 10, so section 2 starts at row 20.
		 */
		SectionAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
		}

		public Object[] getSections() {
			return new String[] { "A", "B", "C", "D" };
		}

		public int getPositionForSection(int section) {
			return section * 10;
		}

		public int getSectionForPosition(int position) {
			return position / 10;
		}
	}

	/**
	 * The event is stamped with the current uptime and no meta state; the result is onTouch's,
	 * true meaning the bar took the touch.
	 */
	private static boolean touch(FastScroller scroller, int action, float x, float y) {
		return scroller.onTouch(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, x, y, 0));
	}

	@Test
	public void fastScrollerJumpsToTheTouchedSectionOnlyWhileShown() {
		// A one-element array lets the anonymous list write the last selected row.
		int[] selection = { -1 };
		ListView list = new ListView(RuntimeEnvironment.getApplication()) {
			@Override
			public void setSelection(int position) {
				selection[0] = position;
			}
		};
		list.setAdapter(new SectionAdapter(RuntimeEnvironment.getApplication()));
		FastScroller scroller = new FastScroller(RuntimeEnvironment.getApplication(), list);
		// density 1: the bar spans x 168..198, y 2..398, four sections of 98 px from y 4.
		scroller.setBounds(200, 400, 0, 0);
		// Before show the bar takes no touch, even inside its bounds.
		assertFalse(touch(scroller, MotionEvent.ACTION_DOWN, 190, 210));

		scroller.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// x 100 lies left of the bar's x 168, so the touch passes through.
		assertFalse(touch(scroller, MotionEvent.ACTION_DOWN, 100, 210));
		// y 210 is 206 px below the first section's top; 206 / 98 gives section 2, whose first row
		// is 20.
		assertTrue(touch(scroller, MotionEvent.ACTION_DOWN, 190, 210));
		assertEquals(20, selection[0]);
		// y 3 lies above the first section's top, so it clamps to section 0, row 0.
		assertTrue(touch(scroller, MotionEvent.ACTION_MOVE, 190, 3));
		assertEquals(0, selection[0]);
		// Once dragging, a move off the bar is still taken but leaves the selection where it was.
		assertTrue(touch(scroller, MotionEvent.ACTION_MOVE, 10, 210));
		assertEquals(0, selection[0]);
		// y 397 gives 393 / 98, just over 4, past the last section, so it clamps to section 3, row
		// 30.
		assertTrue(touch(scroller, MotionEvent.ACTION_MOVE, 190, 397));
		assertEquals(30, selection[0]);
		assertFalse(touch(scroller, MotionEvent.ACTION_UP, 190, 397));

		// Three seconds after the lift the bar fades out and lets touches through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Two seconds after the lift the bar still takes touches: y 110 gives 106 / 98, section 1,
		// row 10.
		assertTrue(touch(scroller, MotionEvent.ACTION_DOWN, 190, 110));
		assertEquals(10, selection[0]);
		touch(scroller, MotionEvent.ACTION_UP, 190, 110);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(touch(scroller, MotionEvent.ACTION_DOWN, 190, 210));
	}

	@Test
	public void lruBitmapCacheEvictsByInsertionOrderWithinItsSize() {
		Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		LruBitmapCache cache = new LruBitmapCache();
		// A 10 by 10 ARGB_8888 bitmap takes 40 bytes a row times 10 rows, 400 bytes, so the cache
		// holds 800, two such bitmaps.
		cache.setMaxSize(2 * a.getRowBytes() * a.getHeight());
		cache.put("a", a);
		cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Putting "b" again replaces its entry instead of adding one, so the total stays at 800
		// and "a" survives.
		cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.get("a"));
		cache.put("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// get does not refresh "a": the oldest insertion goes first.
		assertNull(cache.get("a"));
		assertNotNull(cache.get("b"));
		assertNotNull(cache.get("c"));

		// At 20 by 20 the bitmap needs 1600 bytes, more than the whole 800: every entry is evicted
		// and it is not kept either.
		cache.put("big", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		assertNull(cache.get("b"));
		assertNull(cache.get("c"));
		assertNull(cache.get("big"));
	}

	@Test
	public void imageCachePercentMustLieBetweenFiveAndEightyPercent() {
		// Both bounds are inclusive: 0.05 and 0.8 are accepted, and just outside them an
		// IllegalArgumentException is thrown.
		assertThrows(IllegalArgumentException.class, () -> ImageCache.calculateMemCacheSize(0.04f));
		assertThrows(IllegalArgumentException.class, () -> ImageCache.calculateMemCacheSize(0.81f));
		// The result is the fraction of the maximum heap in kilobytes, rounded: with a 256 MiB
		// heap, 0.05 gives 13107.2, so 13107.
		assertEquals(Math.round(0.05f * Runtime.getRuntime().maxMemory() / 1024),
				ImageCache.calculateMemCacheSize(0.05f));
		assertEquals(Math.round(0.8f * Runtime.getRuntime().maxMemory() / 1024),
				ImageCache.calculateMemCacheSize(0.8f));
	}
}
