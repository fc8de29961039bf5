package com.ralrorix.android.mvc;

import java.util.concurrent.ExecutorService;

/**
 * Facility interface of an {@link android.app.Application} instance.
 * <p class="note">This interface was designed for the detecting and auto clean up
 * the {@link QpApplication} memory
 */
public interface ApplicationManager {

    /**
     * A callback interface that allows a {@link ApplicationManager} to report an event to
     * when the device is in low memory.
     */
    public static interface OnLowMemoryListener {

        /**
         * This is called when the device is in low memory and need to clear the cache.
         */
        void onLowMemoryReceived();
    }

    /**
     * Returns cache for Bitmap instances in the application. On default implementation default
     * {@link SoftReferenceImageCache} implementation.
     * 
     * @return Cache service instance.
     */
    public BitmapCache getCacheForBitmap();

    /**
     * Registers on low memory listener in the application.
     * 
     * @param listener On low memory listener
     */
    public void registerOnLowMemoryListener(OnLowMemoryListener listener);

    /**
     * Returns the thread pool {@link ExecutorService} of current application.
     * 
     * @return thread pool executor.
     */
    public ExecutorService getExecutor();
}
