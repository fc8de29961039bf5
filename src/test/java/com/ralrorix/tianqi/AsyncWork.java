package com.ralrorix.tianqi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrorix.android.mvc.QpDroidActivity;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Lets background work finish: runs the main looper, which runs what the work posts back
 * (SafeAsyncTask's callbacks), while the work goes on in the executor.
 */
public final class AsyncWork {

    private AsyncWork() {
    }

    /** Idles the main looper until the condition holds; fails after the given seconds. */
    public static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        // The 1000L keeps the multiplication in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Idling before the check runs the callbacks that finished work has posted, and those
            // are what change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("background work did not finish");
            }
            // A short sleep gives the executor threads time without spinning.
            Thread.sleep(10);
        }
    }

    /** Waits (10 s at most) until the activity has no running tasks. */
    public static void finish(QpDroidActivity activity) throws Exception {
        // The method is not public, so it is reached by reflection. The set is fetched once, and
        // waitFor re-checks that same object on every turn.
        Method running = QpDroidActivity.class.getDeclaredMethod("getRunningAsyncTasks");
        running.setAccessible(true);
        Set<?> tasks = (Set<?>) running.invoke(activity);
        waitFor(10, tasks::isEmpty);
    }

    /** Runs the main looper and lays the view out as on a 480x800 screen, as a frame would. */
    public static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs fix the size, so the view measures and lays out its children without a
        // window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
