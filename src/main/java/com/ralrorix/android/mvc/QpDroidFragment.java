/*
 * Runs AsyncWorker jobs for a support fragment and routes what they produce. Each job is wrapped
 * in a ShowAsyncProgressTask and kept in asyncTasks until it finishes. While a job runs, the
 * fragment may show the indicator of a QpDroidActivity host. Results go to the worker's callback,
 * and failures go through handleException, which sorts them by type into overridable hooks.
 * onDestroy cancels the tasks still held in the set.
 */
package com.ralrorix.android.mvc;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.exception.ConnectionException;
import com.ralrorix.core.android.rpc.exception.NetworkException;
import com.ralrorix.core.android.rpc.exception.NoConnectionException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RequestTimeoutException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.rpc.exception.UnknowHostException;
import com.ralrorix.core.android.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

/**
 * The fragment twin of {@link QpDroidActivity}: runs async workers, shows the processing
 * indicator of its activity and dispatches errors to the same handler methods.
 */
public class QpDroidFragment extends Fragment implements AsyncExecutor {

    private static final String TAG = QpDroidFragment.class.getName();

    /**
     * Tasks remove themselves in onSuccess or onException; onDestroy cancels the rest.
     */
    private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

    /**
     * Executes the worker and shows the processing indicator.
     */
    public final <T> void executeTask(AsyncWorker<T> worker) {
        // Defaults to showing the indicator; callers of the two-argument form can pass false
        // instead.
        executeTask(worker, true);
    }

    @Override
    public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
        final SafeAsyncTask<T> task = new ShowAsyncProgressTask<T>(worker, showProcessingIndicator);
        // The task is added before execute so that onDestroy can still cancel it while its start
        // is only posted to the main thread.
        asyncTasks.add(task);
        task.execute();
    }

    /**
     * Handles exceptions of the async work as {@link QpDroidActivity#handleException} does, with
     * this fragment's handler methods.
     */
    public final void handleException(Exception e, AsyncWorker<?> worker) {
        // A cancelled task ends with an InterruptedException from SafeAsyncTask, and it is dropped
        // here, so no error hook runs for work cancelled by onDestroy.
        if (e instanceof InterruptedException) {
            return;
        }
        // The branches are tried in order and the first match wins, so an exception that matches
        // an earlier test never reaches the RpcException branch or the fallback.
        if (e instanceof RequestTimeoutException) {
            this.showRequestTimeoutTip((NetworkException) e);
        } else if (e instanceof ConnectionException || e instanceof NoConnectionException
                || e instanceof UnknowHostException || e.getCause() instanceof UnknownHostException) {
            // This also covers a wrapped lookup failure: an exception that is not a
            // NetworkException but has a java.net.UnknownHostException as its cause is wrapped in
            // a new NetworkException before the hook gets it.
            this.showNetworkUnavailableTip(e instanceof NetworkException ? (NetworkException) e : new NetworkException(e));
        } else if (e instanceof RemoteServerException) {
            LogUtils.e(TAG, e.toString(), e);
            this.handleRemoteServerException((RemoteServerException) e);
        } else if (e instanceof RpcException) {
            LogUtils.e(TAG, e.toString(), e);
            // The RPC error number travels as the exception message; a null or empty message goes
            // on to handleRpcException.
            String errNo = e.getMessage();
            // Logon timeout is the message "1010", as in QpDroidActivity.
            if (StringUtils.isNotEmpty(errNo) && errNo.equals("1010")) {
                this.handleLogonTimeoutException(worker);
            } else {
                this.handleRpcException((RpcException) e);
            }
        } else {
            LogUtils.e(TAG, e.toString(), e);
            this.handleUnknownException(e);
        }
    }

    /**
     * Receives the failed worker, which an override may hand back to executeTask; by default it
     * does nothing.
     */
    protected void handleLogonTimeoutException(AsyncWorker<?> worker) {
        // For override.
    }

    /**
     * By default an RPC error is treated like an unknown one.
     */
    protected void handleRpcException(RpcException rpcException) {
        handleUnknownException(rpcException);
    }

    /**
     * Logs under the runtime class name, so each subclass logs under its own name.
     */
    protected void handleUnknownException(Exception e) {
        LogUtils.e(this.getClass().getName(), e.getMessage(), e);
    }

    protected void handleRemoteServerException(RemoteServerException e) {
    }

    protected void showRequestTimeoutTip(NetworkException e) {
        // For inherit use
    }

    protected void showNetworkUnavailableTip(NetworkException e) {
        // For inherit use
    }

    /**
     * Shows the processing indicator of the activity holding this fragment.
     */
    protected void showProcessingIndicator() {
        // getActivity is null once the fragment is detached; instanceof then fails and nothing
        // happens, just as with a host that is not a QpDroidActivity.
        Activity activity = getActivity();
        if (activity instanceof QpDroidActivity) {
            ((QpDroidActivity) activity).showProcessingIndicator();
        }
    }

    /**
     * Hides the processing indicator shown by {@link #showProcessingIndicator()}.
     */
    protected void hideProcessingIndicator() {
        Activity activity = getActivity();
        if (activity instanceof QpDroidActivity) {
            ((QpDroidActivity) activity).hideProcessingIndicator();
        }
    }

    public void makeToast(String message) {
        // Uses the host activity as the toast's context, so call this only while the fragment is
        // attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Callbacks must not run against a destroyed fragment.
        for (SafeAsyncTask<?> task : asyncTasks) {
            // cancel(true) also interrupts a call that is already running; a started task then
            // ends in onException with an InterruptedException, which handleException ignores.
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shows the indicator around the async work and hands errors to
     * {@link #handleException(Exception, AsyncWorker)}.
     */
    class ShowAsyncProgressTask<T> extends SafeAsyncTask<T> {

        /**
         * The job whose execute runs off the main thread and whose callback gets the result.
         */
        private AsyncWorker<T> worker;

        private boolean showProcessingIndicator;

        ShowAsyncProgressTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
            this.worker = worker;
            this.showProcessingIndicator = showProcessingIndicator;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before call, so the indicator is up before the work starts.
            if (showProcessingIndicator) {
                QpDroidFragment.this.showProcessingIndicator();
            }
        }

        @Override
        public T call() throws Exception {
            // Runs on a pool thread of SafeAsyncTask; the fragment may already be detached by the
            // time it returns.
            return this.worker.execute();
        }

        @Override
        protected void onSuccess(T t) throws Exception {
            // Removal and hiding come before the worker callback, so they happen even when the
            // callback throws; SafeAsyncTask then routes that exception to onException.
            asyncTasks.remove(this);
            if (showProcessingIndicator) {
                QpDroidFragment.this.hideProcessingIndicator();
            }
            this.worker.callback(t);
        }

        @Override
        protected void onException(Exception e) {
            // Hides the indicator only when onPreExecute showed it, which keeps each show paired
            // with a hide.
            asyncTasks.remove(this);
            if (showProcessingIndicator) {
                QpDroidFragment.this.hideProcessingIndicator();
            }
            // The worker is passed along so that the logon timeout hook can receive it.
            QpDroidFragment.this.handleException(e, this.worker);
        }
    }
}
