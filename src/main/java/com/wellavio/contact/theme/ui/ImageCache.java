package com.wellavio.contact.theme.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
*
* This class holds our bitmap memory cache.
*/

public class ImageCache {

/**
*
* Creating a new ImageCache object using the specified parameters.
*
*
* @param percentage - the percentage of the application memory to use for the in-memory
*
* cache
*/

private ImageCache(float percentage){

init(percentage);

}

/**
 * Holds the bitmaps, sized by the value from calculateMemCacheSize.
 */
private android.support.v4.util.LruCache<String, Bitmap> cache;

/**
*
* Return an ImageCache instance. A {@link RetainFragment} is used to retain the ImageCache
*
* object across activity re-initialization (ie. configuration changes).
*
*
* @param fm
*
* @param percentage
*
* @return An existing retained ImageCache object or a new one if one did not exist
*/

public static ImageCache getInstance(
FragmentManager fm, float percentage) {

// Search for, or create an instance of the non-UI RetainFragment
final RetainFragment mRetainFragment = findOrCreateRetainFragment(fm);

// See if we already have an ImageCache stored in RetainFragment
ImageCache mImageCache = (ImageCache) mRetainFragment.getRetained();

// No existing ImageCache, create one and store it in RetainFragment
if (mImageCache == null) {
// Created only once per retained fragment. Later calls return the existing instance and ignore
// their percentage argument.
mImageCache = new ImageCache(percentage);
mRetainFragment.setRetained(mImageCache);
}

return mImageCache;
}

/**
*
* Sets up the memory cache.
*
*
* @param percentage
*
*/

private void init(float percentage) {

int mMemCacheSize;

mMemCacheSize = calculateMemCacheSize(percentage);
cache = new android.support.v4.util.LruCache<String, Bitmap>(mMemCacheSize) {
};


}

public static int calculateMemCacheSize(float percent) {

// The range check runs before any cache exists, so a bad percentage fails getInstance for the
// first caller.
if (percent < 0.05f || percent > 0.8f) {
throw new IllegalArgumentException("setMemCacheSizePercent - percent must "
+ "be between 0.05 and 0.8 (inclusive)");
}
// The result is in kilobytes. For example, 0.25 of a 64 MB heap (67108864 bytes) is 16777216 /
// 1024 = 16384.
return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
}

/**
*
* Locate an existing instance of this Fragment or if not found, create and
*
* add it using FragmentManager.
*
*
* @param fm The FragmentManager manager to use.
*
* @return The existing instance of the Fragment or the new instance if just
*
* created.
*/
public static RetainFragment findOrCreateRetainFragment(
FragmentManager fm) {

// The tag looked up here must be the one used when adding below. Otherwise a new fragment and
// cache are made on every call.
RetainFragment fragment = (RetainFragment) fm
.findFragmentByTag("ImageCache");

// If not retained (or first time running), we need to create it.

if (fragment == null) {
fragment = new RetainFragment();
fm.beginTransaction()
.add(fragment, "ImageCache").commitAllowingStateLoss();
}
return fragment;
}

/**
*
* A simple non-UI Fragment that stores a single Object and is retained over configuration
*
* changes. It will be used to retain the ImageCache object.
*/

public static class RetainFragment extends Fragment {

private Object retained;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

// Make sure this Fragment is retained over a configuration change
setRetainInstance(true);
}

/**
*
* Store a single object in this Fragment.
*
*
* @param object The object to store
*/
public void setRetained(Object object) {
retained = object;
}

/**
*
* Get the stored object from this Fragment.
*
*
* @return The stored object
*/
public Object getRetained() {
return retained;
}
}
}
