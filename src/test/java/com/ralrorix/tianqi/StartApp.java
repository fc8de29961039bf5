/*
 * Drives the app from launch to a resting screen under Robolectric with native graphics. open
 * builds each activity through its full start-up, settles the main looper and worker threads, and
 * moves the screen before it to the background. follow repeats this for every start request the
 * app has queued, and the field current holds the foreground controller across these calls. show
 * then prints the visible texts and renders the decor view into a PNG.
 */
package com.ralrorix.tianqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;


import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test: Robolectric plays the phone. It starts the
 * replacement server, launches the manifest's launcher activity, follows each activity the app
 * starts, prints the texts of the screen it ends on and writes target/screen.png.
 * -Dswipe=N swipes the pager of the last screen N times; -Drelaunch=true starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Controller of the activity in front; open keeps it as the previous screen before replacing
     * it.
     */
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        Activity screen = follow(launch());
        // Integer.getInteger reads the system property swipe and defaults to 0. A screen without a
        // ViewPager is left as it is.
        for (int i = 0; i < Integer.getInteger("swipe", 0); i++) {
            View pager = find(screen.getWindow().getDecorView(), ViewPager.class);
            if (pager != null) {
                swipe(pager);
                // A swipe may make the app start another activity, so the started queue is
                // followed again.
                screen = follow(screen);
            }
        }
        if (Boolean.getBoolean("relaunch")) {
            screen = follow(launch());
        }
        show(screen);
    }

    private Activity launch() {
        // The launcher activity comes from the manifest through the package manager, as a home
        // screen would resolve it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("start: " + intent.getComponent().getClassName());
        return open(intent);
    }

    /** Starts each activity that the app asks for, as the phone would, until none is asked for. */
    private Activity follow(Activity screen) throws Exception {
        Intent next;
        // getNextStartedActivity removes each intent as it returns it, so the loop ends once the
        // queue is drained, and the last activity opened becomes the result.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component names no class to build, so it is only logged.
            if (next.getComponent() == null) {
                System.out.println("asked for: " + next);
                continue;
            }
            System.out.println("start: " + next.getComponent().getClassName());
            screen = open(next);
        }
        return screen;
    }

    /** Opens the activity of the intent; the one before it goes to the background, or away when finished. */
    private Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        // The new screen is brought fully up first; only after that is the previous one paused and
        // stopped.
        current = Robolectric.buildActivity(activityClass(intent), intent).setup();
        // An activity that has already been destroyed is not paused again.
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause().stop();
            // A screen that called finish() is destroyed as well; one still open stays stopped, as
            // if in the back stack.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return settle(current.get());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the background work and the main looper run until both have been quiet for a while. */
    private Activity settle(Activity screen) {
        // Settling gives up after 20 seconds of real time, even if the work never goes quiet.
        long end = System.currentTimeMillis() + 20000;
        // quiet counts consecutive idle rounds and needs 10 of them. Each round advances the
        // looper clock 50 ms and sleeps 50 ms of real time, so at least half a second of real time
        // must pass with nothing running.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Any busy round starts the count again from 0.
            quiet = busy() ? 0 : quiet + 1;
        }
        return screen;
    }

    /** A pool thread (the app's tasks, the image loader) at work, or the main looper with work due. */
    private boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // Default executor threads are named pool-N-thread-M. A waiting or sleeping pool
            // thread counts as idle; only running or lock-blocked ones count as busy.
            if (thread.getName().contains("pool-") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        // With the pool quiet, work still queued on the main looper also counts as busy.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private void swipe(View pager) {
        long t = SystemClock.uptimeMillis();
        // The drag starts halfway down at 90% of the width; on a pager 480 wide that is x=432.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of 10% of the width each, 20 ms apart, bring the finger to 10% of the width
        // (48 on 480).
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
        }
        // The finger lifts at 10% of the width after 200 ms, a right-to-left drag of 80% of the
        // width, far enough for the pager to move on a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
        // The screen argument is only passed back, so null does no harm here. This lets the page
        // change and any loading it starts finish.
        settle(null);
    }

    /**
     * Searches depth-first and returns the first match in child order, or null if there is none.
     */
    private View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity screen) throws Exception {
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects zero sizes, so a view that was never laid out still gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private void printTexts(View view) {
        // isShown is false when this view or any parent is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
