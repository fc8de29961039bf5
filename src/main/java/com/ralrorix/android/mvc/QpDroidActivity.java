package com.ralrorix.android.mvc;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * QPP Activity Implements a default ,and provide common methods and properties.
 * 
 * <li>Supports async operations execution. see {@link #executeTask(AsyncWorker)}
 * or {@link #executeTask(AsyncWorker, boolean)}
 * 
 * <li>Supports logic exception handling
 * 
 * <li>Shows loading progress with executing async operations
 * 
 */
public class QpDroidActivity extends Activity implements AsyncExecutor {

    private static final String TAG = QpDroidActivity.class.getName();

    // Default key id using for the activities switch
    public static final String INTENT_KEY_ID = "intent_key_id";

    // Default key id for detail page
    public static final String INTENT_KEY_DETAIL = "intent_key_detail";

    /**
     * Dialog id of the async progress dialog.
     */
    public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;

    /**
     * Holds tasks until they finish so finish and back can cancel them; tasks remove themselves in
     * onSuccess or onException.
     */
    private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

    private boolean quitPrompt = true;

    private long lastShowQuitPromptTime = 0;

    /**
     * Implements the {@link Activity#onCreate(Bundle)} event method.
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Executes the worker and shows the processing indicator.
     */
    public final <T> void executeTask(AsyncWorker<T> worker) {
        executeTask(worker, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
        // Goes through the overridable factory method, so subclasses can swap the task type but
        // the task is still tracked and started here.
        final SafeAsyncTask<T> task = this.getAsyncTask(worker, showProcessingIndicator);
        asyncTasks.add(task);
        task.execute();
    }

    /**
     * Creates async task for current executor.
     * <p class="note">
     * This method only provide default implements that show processing indicator
     * on background running, callback after async task has been completed and
     * make exception tip authomatically. If has no need to make use of these
     * feature, just override this method.
     * <p>
     * 
     * @return {@link ShowAsyncProgressTask}
     * @param showProcessIndicator
     * @param worker
     */
    protected <T> SafeAsyncTask<T> getAsyncTask(AsyncWorker<T> worker, boolean showProcessIndicator) {
        return new ShowAsyncProgressTask<T>(worker, showProcessIndicator);
    }

    /**
     * Handles exceptions appeared from application and dispatches them to the
     * matching handler methods.
     * 
     * @param e Exception occurred when parse data.
     */
    public final void handleException(Exception e, AsyncWorker<?> worker) {
        // Interrupts come from cancelled tasks, for example after finish, and are ignored with no
        // tip and no log.
        if (e instanceof InterruptedException) {
            return;
        }
        if (e instanceof RequestTimeoutException) {
            this.showRequestTimeoutTip((NetworkException) e);
        } else if (e instanceof ConnectionException || e instanceof NoConnectionException
                || e instanceof UnknowHostException || e.getCause() instanceof UnknownHostException) {
            // Another exception type with an UnknownHostException cause is wrapped, not cast.
            this.showNetworkUnavailableTip(e instanceof NetworkException ? (NetworkException) e : new NetworkException(e));
        } else if (e instanceof RemoteServerException) {
            LogUtils.e(TAG, e.toString(), e);
            this.handleRemoteServerException((RemoteServerException) e);
        } else if (e instanceof RpcException) {
            LogUtils.e(TAG, e.toString(), e);
            RpcException rpcException = (RpcException) e;
            // Logon timeout is found by the message text "1010"; a null or empty message is never
            // treated as a timeout.
            if (this.isLogonTimeoutException(rpcException)) {
                this.handleLogonTimeoutException(worker);
            } else {
                this.handleRpcException(rpcException);
            }
        } else {
            LogUtils.e(TAG, e.toString(), e);
            this.handleUnknownException(e);
        }
    }

    /**
     * Returns if exception is logon timeout.
     * 
     * @param rpcException rpc logic exception
     * @return logon timeout flag
     */
    protected boolean isLogonTimeoutException(RpcException rpcException) {
        String errNo = rpcException.getMessage();
        // isNotEmpty guards the null message before equals is called.
        return StringUtils.isNotEmpty(errNo) && errNo.equals("1010");
    }

    /**
     * Handles while user logon outofdate.
     * 
     * @param worker Original worker
     */
    protected void handleLogonTimeoutException(AsyncWorker<?> worker) {
        // For override.
    }

    /**
     * Handles application logic exception which can be parsed to a string.
     * 
     * @param rpcException Application container provided exception object
     */
    protected void handleRpcException(RpcException rpcException) {
        handleUnknownException(rpcException);
    }

    /**
     * Handles unknown exception from general parse action.
     * 
     * @param e Exception
     */
    protected void handleUnknownException(Exception e) {
        LogUtils.e(this.getClass().getName(), e.getMessage(), e);
    }

    /**
     * Handles remote server exception
     * 
     * @param e exception instance
     */
    protected void handleRemoteServerException(RemoteServerException e) {

    }

    /**
     * Shows request timeout for rpc client exception handling.
     * 
     * @param e Network exception
     */
    protected void showRequestTimeoutTip(NetworkException e) {
        // For inherit use
    }

    /**
     * Shows network unavailable for rpc client exception handling.
     * 
     * @param e Network exception
     */
    protected void showNetworkUnavailableTip(NetworkException e) {
        // For inherit use
    }

    /**
     * A quick method to create dialogs. This method will create a
     * {@link ProgressDialog} as a processing indicator.
     * <p/>
     * Override to provide background processing indicator of your own.
     * 
     * @param dialogId The dialog id.
     */
    @Override
    protected Dialog onCreateDialog(final int dialogId) {
        // Only the async progress id is handled here; every other id goes to the default handling.
        if (dialogId == SHOW_ASYNC_PROGRESS_DIALOG) {
            return this.showAsyncProgressDialog();
        }
        return super.onCreateDialog(dialogId);
    }

    /**
     * Default method to show a processing indicator. This method is called from
     * {@link ShowAsyncProgressTask} before the async work starts.
     */
    protected void showProcessingIndicator() {
        this.showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
    }

    /**
     * Default method to hide a processing indicator. This method is called from
     * {@link ShowAsyncProgressTask} after the async work is done.
     */
    protected void hideProcessingIndicator() {
        // dismissDialog uses the id shown by showProcessingIndicator, so every hide must follow a
        // show.
        this.dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
    }

    /**
     * Shows async progress dialog.
     * 
     * @return Processing progress dialog instance.
     */
    protected Dialog showAsyncProgressDialog() {
        // This is the default implementation. Override to use a customized
        // processing dialog.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(this.getProcessingTip());
        // The dialog cannot be cancelled, so the user cannot dismiss it while work runs; only the
        // task finishing can hide it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Gets the processing tips for loading progress.
     * 
     * @return Processing Tips
     */
    protected String getProcessingTip() {
        return "Loading";
    }

    /**
     * Make toast with message.
     * 
     * @param message Message to make toast
     */
    public void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Make toast with message.
     * 
     * @param message Message to make toast
     */
    public void makeToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the running async tasks.
     * 
     * @return running async tasks.
     */
    protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
        return asyncTasks;
    }

    /**
     * Cancel all the async task to be cancel to run.
     */
    protected void clearAsyncTasks() {
        for (SafeAsyncTask<?> task : asyncTasks) {
            // Cancelled tasks are not removed here; they stay in the set until their own callback
            // removes them.
            task.cancel(true);
        }
    }

    @Override
    public void finish() {
        // Tasks are cancelled before finishing so their callbacks do not run against an activity
        // that is closing.
        clearAsyncTasks();
        super.finish();
    }

    /**
     * Sets quit prompt. True for while user quit the app in bottom activity,
     * prompts user wether need to exit. False for quit with no prompt.
     *
     * @param quitPrompt quit prompt
     */
    public void setQuitPrompt(boolean quitPrompt) {
        this.quitPrompt = quitPrompt;
    }

    /**
     * @return quit prompt
     */
    protected String getQuitPrompt() {
        return "再按一次退出";
    }

    /**
     * Clear all temp data used by application. This method always be invoked
     * when app needs to be exits, such as back to bottom activity with back
     * button.
     */
    protected void appWillQuit() {
        // For inherit
    }

    @Override
    public void onBackPressed() {
        // All running tasks are cancelled on every back press, even when the prompt then keeps the
        // activity open.
        clearAsyncTasks();
        if (!isTaskRoot()) {
            super.onBackPressed();
        } else {
            if (!quitPrompt) {
                appWillQuit();
                super.onBackPressed();
            } else {
                // Zero means no prompt shown yet. A second press within 3 seconds quits; a later
                // press shows the prompt again. For example, presses at 0 s and 2 s quit, but
                // presses at 0 s and 4 s show the prompt twice.
                if (lastShowQuitPromptTime == 0) {
                    this.makeToast(this.getQuitPrompt());
                    lastShowQuitPromptTime = System.currentTimeMillis();
                } else {
                    long gap = System.currentTimeMillis() - lastShowQuitPromptTime;
                    // The quit window is 3000 ms.
                    if (gap > (1000 * 3)) {
                        this.makeToast(this.getQuitPrompt());
                        lastShowQuitPromptTime = System.currentTimeMillis();
                    } else {
                        appWillQuit();
                        // Reset so a later return to this activity starts over with the prompt.
                        lastShowQuitPromptTime = 0;
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    protected EditText findEditTextById(int id) {
        return (EditText) this.findViewById(id);
    }

    protected Button findButtonById(int id) {
        return (Button) this.findViewById(id);
    }

    protected TextView findTextViewById(int id) {
        return (TextView) this.findViewById(id);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        // Every call resets the configuration to defaults, so system settings such as font scale
        // are ignored. This runs on every getResources call.
        if (setDisplayMetrics()) {
            Configuration config = new Configuration();
            config.setToDefaults();

            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    // Returns true to reset the resources configuration to defaults
    protected boolean setDisplayMetrics() {
        // Returns true by default; override to return false to keep the system configuration.
        return true;
    }

    // +================================================================+
    // Inner classes of QpDroidActivity.
    // +================================================================+

    /**
     * Implements the {@link SafeAsyncTask} used for QpDroidActivity get data.
     * Implements the default async task progress when run background. and do the
     * exception handling.
     * 
     */
    class ShowAsyncProgressTask<T> extends SafeAsyncTask<T> {

        private AsyncWorker<T> worker;

        private boolean showProcessingIndicator;

        /**
         * showProcessingIndicator must be the same at show time and hide time, so the flag is
         * fixed when the task is created.
         */
        ShowAsyncProgressTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
            this.worker = worker;
            this.showProcessingIndicator = showProcessingIndicator;
        }

        @Override
        protected void onPreExecute() {
            // Only tasks that asked for the indicator show it, and only those hide it later.
            if (showProcessingIndicator) {
                Log.d(TAG, "Async work is processing.");
                QpDroidActivity.this.showProcessingIndicator();
            }
        }

        @Override
        public T call() throws Exception {
            return this.worker.execute();
        }

        @Override
        protected void onSuccess(T t) throws Exception {
            // Removed before the callback, so a callback that starts a new task or calls finish
            // sees an up-to-date set.
            asyncTasks.remove(this);

            if (showProcessingIndicator) {
                Log.d(TAG, "Async work done");
                QpDroidActivity.this.hideProcessingIndicator();
            }
            // Exceptions thrown by the callback are passed to SafeAsyncTask.
            this.worker.callback(t);
        }

        @Override
        protected void onException(Exception e) {
            asyncTasks.remove(this);
            if (showProcessingIndicator) {
                Log.d(TAG, "Async work done");
                QpDroidActivity.this.hideProcessingIndicator();
            }
            // The worker is passed on so handleLogonTimeoutException can know which work failed.
            QpDroidActivity.this.handleException(e, this.worker);
        }
    }
}
