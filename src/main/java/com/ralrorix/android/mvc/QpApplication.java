package com.ralrorix.android.mvc;

import android.app.Application;

import com.ralrorix.core.android.lang.ApplicationHelper;
import com.ralrorix.core.android.lang.NetworkingDetector;
import com.ralrorix.core.android.log.FileLogWriter;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * QPP Application.
 * <p/>
 * <li>The application defined here. <br>
 */
public abstract class QpApplication extends Application implements
        ApplicationManager {

    // Facility instance
    private BitmapCache bitmapCache;
    private ExecutorService service;
    private List<WeakReference<OnLowMemoryListener>> lowMemoryListeners;

    /**
     * Only read when the pool is first created, so changing it after getExecutor has been called
     * has no effect.
     */
    private int threadPoolSize = 5;

    // Using for detect the application connectivity online and offline
    private ApplicationHelper applicationHelper;

    /**
     * Shared by every instance; the counter only grows, so thread names are unique, for example #1
     * to #5 for the default pool of 5.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // thread naming count
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // note the name parameter for naming the Threads in a pool
            return new Thread(r, "AxiApplication thread #" + count.getAndIncrement());
        }
    };

    /**
     * Implements the Application's OnCreate method.
     *
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The helper must be set before setupLogUtils, which reads the log directory from it; a
        // null helper disables file logging and network detection.
        applicationHelper = getApplicationHelper();
        if(applicationHelper != null) {
            applicationHelper.setApplication(this);
        }

        // init crash handler
        if(!isCrarsh()) {
            // By default the crash handler is installed only when debug is off, because isCrarsh
            // returns isDebugEnabled.
            initCrashHandler();
        }

        // setup log util
        setupLogUtils();
    }

    /**
     * 重写 返回 true 时不安装崩溃处理程序， 默认与 {@link #isDebugEnabled()}
     * 相同
     *
     * @return flag of is crash
     */
    protected boolean isCrarsh() {
        return isDebugEnabled();
    }

    /**
     * 初始化crash handler 处理程序
     */
    private void initCrashHandler()
    {
        CrashHandler.getInstance().init(getApplicationContext());
    }

    /**
     * Detects the application is online.
     */
    protected void detectNetworkReachability(String checkUri) {
        // Without a helper there is nowhere to store the online mode, so no detection is started.
        if(applicationHelper != null) {
            final NetworkingDetector networkingDetector = new NetworkingDetector(this);
            networkingDetector.detectReachability(checkUri, null,
                    new NetworkingDetector.NetworkingCallback() {

                @Override
                public void resulet(boolean online) {
                    // Online mode
                    applicationHelper.setOnlineMode(online);
                }
            });
        }
    }

    /**
     * Detects the application is online with a return result validator.
     *
     * @param checkUrl check url
     * @param validator A validator instance for validate the detect return result.
     */
    protected void detectNetworkReachability(String checkUrl, NetworkingDetector.NetworkingDetectResultValidator validator) {
        if(applicationHelper != null) {
            final NetworkingDetector newNetworkingDetector = new NetworkingDetector(this);
            newNetworkingDetector.detectReachability(checkUrl, validator, new NetworkingDetector.NetworkingCallback() {

                @Override
                public void resulet(boolean online) {
                    // Runs on whatever thread NetworkingDetector uses for the callback.
                    applicationHelper.setOnlineMode(online);
                }
            });
        }
    }

    /**
     * Returns whether if has debuge permission.
     *
     * @return is debuge
     */
    protected boolean isDebugEnabled() {
        return true;
    }

    /**
     * Returns the log file name; if empty, no file log writer is set up.
     *
     * @return log file name
     */
    protected String getLogFilename() {
        return "app.log";
    }

    /**
     * Setups Log util for the log is writing to file, the default file name is
     * "app.log".
     */
    private void setupLogUtils() {
        FileLogWriter fileLogWriter = null;

        if(applicationHelper != null) {
            // application debug mode
            boolean debuge = isDebugEnabled();
            String logName = getLogFilename();

            LogUtils.setLogEnabled(debuge);
            if (debuge && StringUtils.isNotEmpty(logName)) {
                // The file is created if missing, but a failed create only prints the stack trace;
                // the canWrite check below then skips the writer.
                File logFile = new File(applicationHelper.getLogDir()+"/"+logName);
                if(!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * If log file can write, sets a file log writer to log the
                 * log to file.
                 */
                if (logFile.canWrite()) {
                    fileLogWriter = new FileLogWriter(applicationHelper.getLogDir(), logName);
                    LogUtils.setLogWriter(fileLogWriter);
                }
            }
        }

    }

    @Override
    public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
        if (lowMemoryListeners == null) {
            lowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
        }

        // Listeners are held weakly, so a listener with no other strong reference can be collected
        // and then stops getting callbacks.
        lowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
    }

    /**
     * 取消注册
     *
     * @param listener
     */
    public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
        // The index only advances when nothing is removed, so cleared references are also removed
        // on the way.
        if (listener != null && lowMemoryListeners != null) {
            int i = 0;
            while (i < lowMemoryListeners.size()) {

                final OnLowMemoryListener reference = lowMemoryListeners.get(i).get();

                // Remove empty reference or listener equals
                if (reference == null || reference == listener) {
                    // Every entry equal to the listener is removed, so a listener registered twice
                    // is fully removed.
                    lowMemoryListeners.remove(i);
                    continue;
                }

                i++;
            }
        }
    }

    /**
     * Implements Application.onLowMamory()
     *
     * @see android.app.Application#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (lowMemoryListeners != null) {
            // Entries already collected are skipped here but stay in the list until unregister
            // runs.
            for (WeakReference<OnLowMemoryListener> ref : lowMemoryListeners) {
                final OnLowMemoryListener listener = ref.get();
                if (listener != null) {
                    listener.onLowMemoryReceived();
                }
            }
        }
    }

    @Override
    public BitmapCache getCacheForBitmap() {
        if (bitmapCache == null) {
            // Created lazily on first request and reused after that; this check is not
            // synchronized.
            bitmapCache = new SoftReferenceImageCache(this);
        }
        return bitmapCache;
    }

    /**
     * for get threadPoolSize
     *
     * @return  for get threadPoolSize
     */
    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize){
        this.threadPoolSize = threadPoolSize;
    }

    /*
     * (non-Javadoc)
     *
     * @see ApplicationManager#getExecutor()
     */
    public ExecutorService getExecutor() {
        if (service == null) {
            // Created lazily with the size set at that moment; this check is not synchronized, so
            // two threads calling at once could each create a pool.
            service = Executors.newFixedThreadPool(threadPoolSize, threadFactory);
        }
        return service;
    }

    /**
     * Execute runnable async
     *
     * @param runnable {@link Runnable}
     */
    protected void executeAsyncTask(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Returns a domain level application helper instance. It keeps the
     * online mode and the log directory of the application.
     *
     * @return Application helper instance
     */
    protected abstract ApplicationHelper getApplicationHelper();
}
