package com.ralrorix.android.mvc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A task whose {@link #call()} runs on a background thread of the executor.
 * <p>
 * {@link #onPreExecute()} runs on the main thread before the call; {@link #onSuccess(Object)} or
 * {@link #onException(Exception)} run on the main thread after it. An exception thrown in
 * onSuccess is handled by onException as well. A cancelled task ends in onException with an
 * {@link InterruptedException}.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Shared by every task.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newFixedThreadPool(25);

    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread created the
     * task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Executor executor = DEFAULT_EXECUTOR;

    /**
     * Thread running {@link #call()}, null before and after.
     */
    private Thread runner;

    /**
     * Volatile because the pool thread reads it outside any lock.
     */
    private volatile boolean cancelled;

    /**
     * Starts the task. When called off the main thread, the start is posted to the main thread so
     * that onPreExecute runs there.
     */
    public void execute() {
        // On the main thread the start runs at once, so onPreExecute has run before execute
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    /**
     * Synchronized with cancel, so a cancel cannot land between the check and the hand-off to the
     * executor.
     */
    private synchronized void start() {
        // A task cancelled before it started runs nothing at all.
        if (cancelled) {
            return;
        }
        // If onPreExecute throws, the task goes to onException and the call never runs.
        try {
            onPreExecute();
        } catch (Exception e) {
            onException(e);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultT result = null;
                Exception error = null;
                // Set under the lock so that cancel interrupts this thread only while the call
                // runs.
                synchronized (SafeAsyncTask.this) {
                    runner = Thread.currentThread();
                }
                try {
                    // Checked again on the pool thread. A cancel after start but before this point
                    // skips the call.
                    if (!cancelled) {
                        result = SafeAsyncTask.this.call();
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    // Runs under the same lock as cancel, so an interrupt lands before this clears
                    // it or never.
                    synchronized (SafeAsyncTask.this) {
                        runner = null;
                        // The pool thread is not left interrupted for the next task.
                        Thread.interrupted();
                    }
                }
                final ResultT r = result;
                final Exception ex = error;
                // The outcome goes back to the main thread for onSuccess or onException.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(r, ex);
                    }
                });
            }
        });
    }

    private void finish(ResultT result, Exception error) {
        // Cancellation wins over any result or error that arrived, so a cancelled task never
        // reaches onSuccess.
        if (cancelled) {
            error = new InterruptedException();
        }
        if (error == null) {
            // An exception thrown by onSuccess falls through to onException below.
            try {
                onSuccess(result);
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        onException(error);
    }

    /**
     * Cancels the task; a running call is interrupted when mayInterruptIfRunning is true. A task
     * already started still ends in onException, so every onPreExecute has its ending.
     */
    public synchronized void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && runner != null) {
            runner.interrupt();
        }
    }

    /**
     * Called on the main thread before {@link #call()}.
     */
    protected void onPreExecute() throws Exception {
    }

    /**
     * Called on the main thread with the result of {@link #call()}.
     */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * Called on the main thread when the call, onPreExecute or onSuccess threw.
     */
    protected void onException(Exception e) throws RuntimeException {
    }
}
