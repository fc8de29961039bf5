package com.ralrorix.tianqi.modules.city.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrorix.android.mvc.QpDroidActivity;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Lets an activity's background work finish: waits for its running tasks (SafeAsyncTask on the
 * executor) while idling the main looper, which runs their callbacks.
 */
final class AsyncWork {

    private AsyncWork() {
    }

    static void finish(QpDroidActivity activity) throws Exception {
        Method running = QpDroidActivity.class.getDeclaredMethod("getRunningAsyncTasks");
        running.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (((Set<?>) running.invoke(activity)).isEmpty()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("background work still running");
            }
            Thread.sleep(10);
        }
    }

    /** Lays the view out as on a 480x800 screen, so a grid or list has its item views. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
