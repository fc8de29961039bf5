/*
 * Checks how QpApplication reacts to low memory. It also supplies TestApplication, which every
 * test class here names in its @Config. The test fills the bitmap cache, registers two listeners
 * and unregisters one, then triggers onLowMemory and checks the results.
 */
package com.ralrorix.android.mvc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralrorix.core.android.lang.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = QpApplicationTest.TestApplication.class)
public class QpApplicationTest {

    /** A QpApplication without helper: no file log, no network detection. */
    public static class TestApplication extends QpApplication {
        @Override
        protected ApplicationHelper getApplicationHelper() {
            return null;
        }
    }

    /**
     * Counts how many times it is notified.
     */
    static class CountingListener implements ApplicationManager.OnLowMemoryListener {
        int calls;

        @Override
        public void onLowMemoryReceived() {
            calls++;
        }
    }

    @Test
    public void lowMemoryFlushesTheBitmapCacheAndCallsRegisteredListenersOnly() {
        QpApplication app = (QpApplication) RuntimeEnvironment.getApplication();
        BitmapCache cache = app.getCacheForBitmap();
        BitmapDrawable drawable = new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cache.put("icon", drawable);
        // Confirms the drawable is cached before low memory, so the later null proves the flush
        // removed it.
        assertSame(drawable, cache.get("icon"));

        CountingListener kept = new CountingListener();
        CountingListener removed = new CountingListener();
        app.registerOnLowMemoryListener(kept);
        app.registerOnLowMemoryListener(removed);
        // Registered and then unregistered, so this listener must receive nothing.
        app.unregisterOnLowMemoryListener(removed);

        // Called directly, in place of the system's low-memory call.
        app.onLowMemory();

        assertNull(cache.get("icon"));
        assertEquals(1, kept.calls);
        assertEquals(0, removed.calls);
    }
}
