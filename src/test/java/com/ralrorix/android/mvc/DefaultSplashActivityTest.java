/*
 * Checks that DefaultSplashActivity runs its initialization components one after another and stops
 * at the first one that returns false or throws. Each fake component appends "init x" when it runs
 * and "break x" when told the chain broke. The activity's initializationCompleted appends
 * "completed", so the events list shows the exact order of calls.
 */
package com.ralrorix.android.mvc;

import com.ralrorix.android.view.AppInitializationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = QpApplicationTest.TestApplication.class)
public class DefaultSplashActivityTest {

    /**
     * Components may run off the test thread; a copy-on-write list lets the test read it while
     * they append.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * The exception passed to breakInitChain; it stays null when the break came from a false
     * result.
     */
    private Exception breakCause;

    /** A component named by its outcome: true, false or the exception it throws. */
    private AppInitializationComponent component(final String name, final Object outcome) {
        // outcome must be a Boolean or an Exception; any other value fails the Boolean cast when
        // the component runs.
        return new AppInitializationComponent() {
            @Override
            public Boolean performInitialization() throws Exception {
                events.add("init " + name);
                if (outcome instanceof Exception) {
                    throw (Exception) outcome;
                }
                return (Boolean) outcome;
            }

            @Override
            public void breakInitChain(Exception e) {
                breakCause = e;
                events.add("break " + name);
            }
        };
    }

    private String runChain(Object... outcomes) throws InterruptedException {
        DefaultSplashActivity splash = new DefaultSplashActivity() {
            @Override
            protected void initializationCompleted() {
                events.add("completed");
            }
        };
        for (int i = 0; i < outcomes.length; i++) {
            // Components are named by position: the first is "a", the second "b", and so on.
            splash.addInitializationComponent(component(String.valueOf((char) ('a' + i)), outcomes[i]));
        }
        splash.initApplication();
        // Waits until the chain has ended either way: the regex matches the list's text once it
        // contains "break" or "completed".
        SafeAsyncTaskTest.await(() -> events.toString().matches(".*(break|completed).*"));
        return events.toString();
    }

    @Test
    public void allComponentsRunInOrderThenTheChainCompletes() throws Exception {
        assertEquals("[init a, init b, init c, completed]", runChain(true, true, true));
    }

    @Test
    public void falseResultStopsTheChainAtThatComponent() throws Exception {
        // "init c" is absent: the chain stops at b and never reaches completed.
        assertEquals("[init a, init b, break b]", runChain(true, false, true));
        assertNull(breakCause);
    }

    @Test
    public void exceptionBreaksTheChainWithIt() throws Exception {
        Exception failure = new IllegalStateException("no network");
        assertEquals("[init a, init b, break b]", runChain(true, failure, true));
        assertSame(failure, breakCause);
    }
}
