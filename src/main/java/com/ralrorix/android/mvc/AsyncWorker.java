package com.ralrorix.android.mvc;

/**
 * Interface for process background work.
 */
public interface AsyncWorker<T> {

    /**
     * Process async work by this method. This method should only do the background job and pass
     * the result to {@link #callback(Object)} method.
     * 
     * @return Result from current worker.
     * @throws Exception
     */
    public T execute() throws Exception;

    /**
     * Async work has been completed, do callback work by this method.
     * 
     * @param result
     * @throws Exception
     */
    public void callback(T result) throws Exception;
}
