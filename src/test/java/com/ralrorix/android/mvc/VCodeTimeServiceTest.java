/*
 * Checks the countdown of VCodeTimeService on Robolectric's main looper, whose clock moves only
 * through idle and idleFor, so each second can be stepped. The listener logs each callback as text
 * in events.
 */
package com.ralrorix.android.mvc;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = QpApplicationTest.TestApplication.class)
public class VCodeTimeServiceTest {

    @Test
    public void countsDownOneMinuteEachSecondThenTimesOut() {
        final List<String> events = new ArrayList<String>();
        VCodeTimeService service = new VCodeTimeService();
        service.setOnTimeListener(new VCodeTimeService.OnVCodeTimeListener() {
            @Override
            public void onReset() {
                events.add("reset");
            }

            @Override
            public void onTimeOut() {
                events.add("timeout");
            }

            @Override
            public void timeRemaining(int remaining) {
                events.add(String.valueOf(remaining));
            }
        });

        service.startTimer();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the timer resets and reports 60 at once, before any time passes.
        assertEquals("[reset, 60]", events.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", events.get(events.size() - 1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        // After 59 seconds, "reset" plus the 60 values from 60 down to 1 make 61 entries, with "1"
        // last at index 60.
        assertEquals(61, events.size());
        assertEquals("1", events.get(60));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("timeout", events.get(61));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds add nothing, so the countdown stops after timing out.
        assertEquals(62, events.size());
    }
}
