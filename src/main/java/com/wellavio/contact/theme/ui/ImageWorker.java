/*
 * Base for image loaders. It keeps the app resources, an optional placeholder bitmap, an
 * ImageCache taken from a retained fragment via addImageCache, and a pause flag guarded by
 * pauseLock; subclasses supply processBitmap.
 */
package com.wellavio.contact.theme.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;

public abstract class ImageWorker {
	
	
	private Resources resources;
	private Bitmap loadingBitmap;
	private ImageCache imageCache;
	private int imageSize;
	private boolean fadeEnabled = true;
	private boolean paused = false;
	private final Object pauseLock = new Object();
	
	protected ImageWorker(Context context, int imageSize){
		
		resources = context.getResources();
		this.imageSize = imageSize;
	}
	
	public void setLoadingImage(int resId){
		loadingBitmap = BitmapFactory.decodeResource(resources, resId);
	}
	
	public void addImageCache(FragmentManager fm, float memCachePercent){
		
		imageCache = ImageCache.getInstance(fm, memCachePercent);
	}
	
	/**
	 * Clearing the pause wakes every thread waiting on pauseLock, while setting it only records
	 * the flag.
	 */
	public void setPauseWork(boolean pauseWorker){
		
		synchronized(pauseLock){
			paused = pauseWorker;
			if(!paused)
				pauseLock.notifyAll();
		}
		
	}

	/** Makes the bitmap for the given data; subclasses say how. */
	protected abstract Bitmap processBitmap(Object... data);

}
