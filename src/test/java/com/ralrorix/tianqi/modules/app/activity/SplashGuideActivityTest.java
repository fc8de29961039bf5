/*
 * Checks that the splash guide opens the main screen once, when the user drags on from the fourth
 * of its five pages. Pages are changed with setCurrentItem followed by a looper idle so the
 * pager's callbacks run. After each step the started-activity queue is read through
 * SplashActivityTest.nextScreen.
 */
package com.ralrorix.tianqi.modules.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.ralrorix.tianqi.ApplicationHelper;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashGuideActivityTest {

    @Test
    public void reachingTheFourthImageOpensTheMainScreenOnce() {
        SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the guide up already records that the first play has happened.
        assertFalse(ApplicationHelper.getInstance().getPreferences().isFirstPlay());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        showPage(pager, 2);
        // Pages before the fourth open nothing.
        assertNull(SplashActivityTest.nextScreen(guide));

        // Arriving on the 4th image shows it; dragging it on toward the last page opens the main screen.
        showPage(pager, 3);
        assertNull(SplashActivityTest.nextScreen(guide));
        dragLeft(pager);
        Intent main = SplashActivityTest.nextScreen(guide);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Moving on to the blurred last page scrolls past the 4th image again: nothing more opens.
        showPage(pager, 4);
        // The earlier intent was consumed, and scrolling past the fourth image again starts no
        // second main screen.
        assertNull(SplashActivityTest.nextScreen(guide));
    }

    private static void dragLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() * 0.9f, y = pager.getHeight() / 2f;
        for (int i = 0; i < 4; i++) {
            // At i=0 the finger presses at 90% of the width, then three moves step left by 10%
            // each, down to 60%. No ACTION_UP follows, so the pager is left mid-drag toward the
            // last page.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
        }
    }

    private static void showPage(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // The idle runs the scroll and page-change callbacks that the pager posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
