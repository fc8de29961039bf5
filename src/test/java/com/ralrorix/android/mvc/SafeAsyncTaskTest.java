/*
 * Checks the threading and error paths of SafeAsyncTask: onPreExecute and the callbacks run on the
 * main thread, and call runs on another thread. Task records each step tagged @main or @bg. The
 * static await drives the main looper so that posted results run during the test, and the other
 * test classes in this package use it too.
 */
package com.ralrorix.android.mvc;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = QpApplicationTest.TestApplication.class)
public class SafeAsyncTaskTest {

    /** Runs the main looper until the condition holds (background work posts its results there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" if the condition does not hold within 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            // Posted messages run only when the main looper is idled, and that is what lets
            // results from the background flip the condition.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records each step with its thread; call() sleeps, throws or returns as told. */
    static class Task extends SafeAsyncTask<String> {
        final List<String> steps = new CopyOnWriteArrayList<String>();
        /**
         * Lets a test wait until call is actually running before it cancels.
         */
        final CountDownLatch started = new CountDownLatch(1);
        Exception callError, successError, received;
        boolean block;

        private void step(String name) {
            steps.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
        }

        @Override
        protected void onPreExecute() {
            step("pre");
        }

        @Override
        public String call() throws Exception {
            step("call");
            started.countDown();
            if (block) {
                Thread.sleep(10000);
            }
            if (callError != null) {
                throw callError;
            }
            return "result";
        }

        @Override
        protected void onSuccess(String s) throws Exception {
            step("success:" + s);
            if (successError != null) {
                throw successError;
            }
        }

        @Override
        protected void onException(Exception e) {
            received = e;
            step("exception");
        }

        Task run() throws InterruptedException {
            execute();
            // Waiting only for "success" would return too early when onSuccess throws, because the
            // success step is recorded before onException runs; in that case the wait is for
            // received instead.
            await(() -> received != null || (successError == null && steps.toString().contains("success")));
            return this;
        }
    }

    @Test
    public void resultReachesOnSuccessOnTheMainThreadAfterABackgroundCall() throws Exception {
        assertEquals("[pre@main, call@bg, success:result@main]", new Task().run().steps.toString());
    }

    @Test
    public void errorsOfCallAndOfOnSuccessGoToOnException() throws Exception {
        Task failing = new Task();
        failing.callError = new IllegalStateException("call");
        // A failing call skips onSuccess and sends its exception to onException on the main
        // thread.
        assertEquals("[pre@main, call@bg, exception@main]", failing.run().steps.toString());
        assertSame(failing.callError, failing.received);

        Task callbackFailing = new Task();
        callbackFailing.successError = new IllegalStateException("callback");
        assertEquals("[pre@main, call@bg, success:result@main, exception@main]",
                callbackFailing.run().steps.toString());
        // An exception thrown by onSuccess itself also reaches onException, after the success
        // step.
        assertSame(callbackFailing.successError, callbackFailing.received);
    }

    @Test
    public void cancelInterruptsTheCallAndEndsInInterruptedException() throws Exception {
        Task task = new Task();
        task.block = true;
        task.execute();
        // Ensures cancel hits a call that is already running, so the steps include call@bg.
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        // call() sleeps 10 s; await gives up after 5 s unless the sleep is interrupted.
        task.cancel(true);
        await(() -> task.received != null);
        assertEquals("[pre@main, call@bg, exception@main]", task.steps.toString());
        // The interrupted sleep's InterruptedException reaches onException, and no success step is
        // recorded.
        assertTrue(task.received instanceof InterruptedException);
    }
}
