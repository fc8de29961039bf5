package com.ralrorix.android.mvc;

import android.content.Context;

import com.ralrorix.core.android.log.LogUtils;

/**
 * Logs an uncaught exception, then hands it on to the default handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler as the default one.
     *
     * @param context application context
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not keep this handler as its own previous one.
        if (current != this) {
            // Kept so that, after logging, the crash still reaches the handler that was set before
            // this one.
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
        // Null when no handler was set before init, or when init never ran. The exception is then
        // only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
