package com.ralrorix.android.mvc;

import android.graphics.drawable.BitmapDrawable;

/**
 * Cache for Bitmap object read and store.
 */
public interface BitmapCache {

    /**
     * Gets bitmap object from cache.
     * 
     * @param key Key associate with the bitmap.
     * @return Bitmap instance or null if cache for key not exist.
     */
    public BitmapDrawable get(String key);

    /**
     * Puts bitmap into current cache.
     * 
     * @param key Key to associate.
     * @param bitMap Bitmap which will be add.
     */
    public void put(String key, BitmapDrawable bitMap);

    /**
     * Clear all cached bitmaps.
     */
    public void flush();
}
