package com.wellavio.contact.theme.pro.app.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.shared.LruBitmapCache;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos off the UI thread, caches them and posts the result back to the UI thread.
 */
public class ImageLoader {

	private LruBitmapCache cache = new LruBitmapCache();

	/**
	 * Holds the latest view for each key, since display always overwrites it, and a view under one
	 * key at most; a task whose key has no view is skipped.
	 */
	private Map<Object, ImageView> viewMap = Collections
			.synchronizedMap(new LinkedHashMap<Object, ImageView>());

	// The handler will allow us to post processed data onto the main UI
	// thread from our async tasks.
	private Handler handler = new Handler();

	// Placeholder shown when a contact has no photo
	private int placeholderRes;
	/**
	 * An avatarType of 1 selects the avtar placeholder, and any other value selects caller_avtar.
	 */
	private byte avatarType = 1;

	private ExecutorService executor;

	/**
	 * Must be constructed on the main thread, because the handler field binds to the constructing
	 * thread's looper.
	 */
	public ImageLoader(Context ctx, byte avatarType) {
		// At most 20 loads run at once, and further submissions wait in the queue.
		executor = Executors.newFixedThreadPool(20);

		if (avatarType == this.avatarType)
			placeholderRes = R.drawable.avtar;
		else
			placeholderRes = R.drawable.caller_avtar;
	}

	// Instead of loading images from the main UI thread, lets create a runnable
	// that can be scheduled to run on the executor's thread pool.
	class ImageLoadRunnable implements Runnable {
		ImageTask task;

		ImageLoadRunnable(ImageTask t) {
			task = t;
		}

		public void run() {
			// Catching Throwable, including OutOfMemoryError, keeps the worker thread alive; the
			// view keeps whatever it showed before.
			try {
				if (!isCancelled(task)) {
					Bitmap bitmap = loadBitmap(task.key);
					// Fall back to the placeholder when there is no contact photo
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								AppState.appContext.getResources(),
								placeholderRes);

					}
					// Store it in our cache so future loads are immediate
					cache.put(task.key, bitmap);

					// The displayer paints the view captured when the task was submitted, unless
					// viewMap holds that view for another key by then.
					BitmapDisplayer b = new BitmapDisplayer(bitmap, task);
					// This will run on the main UI thread once
					// their is an available time.
					handler.post(b);
				}
			} catch (Throwable e) {
				// Loading failed for some reason, nothing to show
				e.printStackTrace();
			}
		}
	}

	/*
	 * Provide a simple method for displaying images by just providing the key
	 * and the view where it should be displayed. This handles the loading,
	 * caching, and displaying of the image.
	 */

	public void display(Object key, ImageView view) {
		// Remember which view the key is bound to; a recycled view leaves its previous key
		viewMap.values().remove(view);
		if (viewMap.containsKey(key)) {

			viewMap.put(key, view);
		} else {
			viewMap.put(key, view);
		}

		// A cache hit is set synchronously, so display must be called on the UI thread.
		Bitmap bitmap = cache.get(key);

		if (bitmap != null) {
			// If the bitmap is already cached, show it immediately
			view.setImageBitmap(bitmap);
		} else {

			ImageTask task = new ImageTask(key, view);
			executor.submit(new ImageLoadRunnable(task));

		}
	}

	// Loads the contact photo for the given key
	private Bitmap loadBitmap(Object key) throws IOException {
		Bitmap bitmap = null;
		// Only ContactRef keys can yield a photo; any other key ends up with the placeholder.
		if (key instanceof ContactRef) {

			ContactRef contactRef = (ContactRef) key;

			bitmap = ContactHelper.loadPhoto(AppState.appContext,
					contactRef.getId());

		}

		if (bitmap != null) {

			return bitmap;
		} else {

			return null;
		}
	}

	// Create a displayer runnable that can run on our UI thread
	class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageTask task;

		public BitmapDisplayer(Bitmap b, ImageTask t) {
			bitmap = b;
			task = t;
		}

		public void run() {
			// Show the loaded bitmap, or the placeholder when none was loaded, unless the view has
			// since been bound to another key.
			if (viewMap.containsValue(task.view) && viewMap.get(task.key) != task.view) {
				return;
			}
			if (bitmap != null) {
				task.view.setImageBitmap(bitmap);
			}

			else {
				task.view.setImageResource(placeholderRes);
			}
		}
	}

	// A task counts as cancelled once no view is mapped to its key.
	boolean isCancelled(ImageTask task) {
		ImageView iv = viewMap.get(task.key);

		if (iv == null) {
			return true;
		}
		return false;
	}

	public void clearCache() {
		cache.clear();
	}

	private class ImageTask {
		public Object key;
		public ImageView view;

		public ImageTask(Object key, ImageView view) {
			this.key = key;
			this.view = view;
		}
	}

}
