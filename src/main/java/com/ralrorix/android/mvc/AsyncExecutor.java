package com.ralrorix.android.mvc;

/**
 * Interface for class accept execute safe async task.
 */
public interface AsyncExecutor {

    /**
     * Execute new AsyncTask to perform background operations.
     * 
     * @param worker Async Worker
     * @param showProcessingIndicator True for Show processing indicator false for not show it.
     */
    <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator);
}
