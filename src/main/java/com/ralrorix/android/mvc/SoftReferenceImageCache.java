/*
 * Caches bitmaps by string key through soft references, so the garbage collector may clear an
 * entry at any time. It listens for the application's low memory signal and then drops every
 * entry.
 */
package com.ralrorix.android.mvc;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link BitmapCache} holding its bitmaps by soft references; flushed when the application
 * reports low memory.
 */
public class SoftReferenceImageCache implements BitmapCache, ApplicationManager.OnLowMemoryListener {

    private final Map<String, SoftReference<BitmapDrawable>> cache = new HashMap<String, SoftReference<BitmapDrawable>>();

    public SoftReferenceImageCache(ApplicationManager applicationManager) {
        // Registers itself on construction, so each instance receives low memory signals from the
        // moment it exists.
        applicationManager.registerOnLowMemoryListener(this);
    }

    @Override
    public synchronized BitmapDrawable get(String key) {
        SoftReference<BitmapDrawable> reference = cache.get(key);
        // A key that was never put returns null.
        if (reference == null) {
            return null;
        }
        BitmapDrawable bitmap = reference.get();
        // A cleared reference means the bitmap was collected; the stale entry is removed, and null
        // is returned just as for a missing key.
        if (bitmap == null) {
            cache.remove(key);
        }
        return bitmap;
    }

    @Override
    public synchronized void put(String key, BitmapDrawable bitMap) {
        // Putting the same key again replaces the earlier reference.
        cache.put(key, new SoftReference<BitmapDrawable>(bitMap));
    }

    @Override
    public synchronized void flush() {
        cache.clear();
    }

    @Override
    public void onLowMemoryReceived() {
        // Clears the map even when the references are still live.
        flush();
    }
}
