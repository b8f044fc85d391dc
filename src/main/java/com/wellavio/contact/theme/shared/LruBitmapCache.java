package com.wellavio.contact.theme.shared;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded bitmap cache. Eviction follows insertion order, because the LinkedHashMap is not
 * access-ordered and get does not reorder entries.
 */
public class LruBitmapCache {

	private Map<Object, Bitmap> map = Collections
			.synchronizedMap(new LinkedHashMap<Object, Bitmap>());

	private long currentSize = 0;
	private long maxSize = 1000000;

	/**
	 * 
	 * Creates a cache limited to a quarter of the maximum heap size.
	 * 
	 */

	public LruBitmapCache() {
		// For example, a 256 MB heap gives a 64 MB limit. This replaces the 1000000-byte field
		// default.
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
	}

	/**
	 * 
	 * Specify the maximum size of the memory cache
	 * 
	 * 
	 * 
	 * @param new_size
	 * 
	 */

	public void setMaxSize(long new_size) {
		maxSize = new_size;
	}

	/**
	 * 
	 * Get a bitmap from the cache
	 * 
	 * 
	 * 
	 * @param key
	 * 
	 * @return if item exists in the cache return it, else return null.
	 * 
	 */

	public Bitmap get(Object key) {
		Bitmap bmp = null;
		try {
			if (!map.containsKey(key))
				return null;
			bmp = map.get(key);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

		return bmp;
	}

	/**
	 * 
	 * Put a Bitmap into the cache
	 * 
	 * 
	 * 
	 * @param key
	 * 
	 * @param value
	 * 
	 */

	public void put(Object key, Bitmap value) {
		try {
			// Subtract the old bitmap's size before replacing it so currentSize counts only live
			// entries. Re-putting a key keeps its original eviction position.
			if (map.containsKey(key)) {
				currentSize = currentSize - sizeOf(map.get(key));
			}
			map.put(key, value);
			currentSize = currentSize + sizeOf(value);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * 
	 * Removes the oldest elements until the cache
	 * 
	 * is no longer over its maximum size
	 * 
	 */

	private void trimToSize() {
		// Removes from the oldest entry forward. A single bitmap larger than maxSize empties the
		// cache, itself included.
		if (currentSize > maxSize) {
			Iterator<Map.Entry<Object, Bitmap>> iter = map.entrySet().iterator(); // oldest inserted item will be the first one
																				// iterated
			while (iter.hasNext()) {
				Map.Entry<Object, Bitmap> entry = iter.next();
				currentSize = currentSize - sizeOf(entry.getValue());
				iter.remove();
				if (currentSize <= maxSize)
					break;
			}
		}
	}

	/**
	 * 
	 * Remove all elements from LRU cache
	 * 
	 */

	public void clear() {

		try {
			map.clear();
			currentSize = 0;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

	}

	long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// For example, a 100x100 ARGB_8888 bitmap is 400 row bytes * 100 = 40000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
