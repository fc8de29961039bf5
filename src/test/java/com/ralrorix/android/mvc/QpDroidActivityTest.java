/*
 * Checks how QpDroidActivity routes exceptions to its handlers and how executeTask runs an
 * AsyncWorker. RecordingActivity overrides every handler to append a tag to handled, so one list
 * shows which handler got which exception, in order. Worker returns "data" from execute, or throws
 * its error, and stores whatever callback receives.
 */
package com.ralrorix.android.mvc;

import android.app.Dialog;

import com.ralrorix.core.android.rpc.exception.ConnectionException;
import com.ralrorix.core.android.rpc.exception.NetworkException;
import com.ralrorix.core.android.rpc.exception.NoConnectionException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RequestTimeoutException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.rpc.exception.UnknowHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = QpApplicationTest.TestApplication.class)
public class QpDroidActivityTest {

    /** Records which handler got which exception. */
    public static class RecordingActivity extends QpDroidActivity {
        /**
         * Each entry is the handler's tag plus the exception's class name or message.
         */
        final List<String> handled = new ArrayList<String>();

        @Override
        protected void showRequestTimeoutTip(NetworkException e) {
            handled.add("timeout:" + e.getClass().getSimpleName());
        }

        @Override
        protected void showNetworkUnavailableTip(NetworkException e) {
            handled.add("network:" + e.getClass().getSimpleName());
        }

        @Override
        protected void handleRemoteServerException(RemoteServerException e) {
            handled.add("remote:" + e.getMessage());
        }

        @Override
        protected void handleLogonTimeoutException(AsyncWorker<?> worker) {
            handled.add("logon");
        }

        @Override
        protected void handleRpcException(RpcException e) {
            handled.add("rpc:" + e.getMessage());
        }

        @Override
        protected void handleUnknownException(Exception e) {
            handled.add("unknown:" + e.getMessage());
        }
    }

    private static class Worker implements AsyncWorker<String> {
        Exception error;
        String received;

        @Override
        public String execute() throws Exception {
            if (error != null) {
                throw error;
            }
            return "data";
        }

        @Override
        public void callback(String result) {
            received = result;
        }
    }

    @Test
    public void eachExceptionGoesToItsHandler() {
        RecordingActivity activity = new RecordingActivity();
        // Ten exceptions produce nine entries because InterruptedException reaches no handler.
        // RpcException "1010" goes to handleLogonTimeoutException, while other RpcExceptions go to
        // handleRpcException. An IllegalStateException caused by java.net.UnknownHostException
        // reaches showNetworkUnavailableTip as a NetworkException.
        for (Exception e : new Exception[]{new InterruptedException(), new RequestTimeoutException(),
                new ConnectionException(), new NoConnectionException(), new UnknowHostException(),
                new RemoteServerException("500"), new RpcException("1010"),
                new RpcException("2001", "bad input"), new IllegalStateException("boom"),
                new IllegalStateException(new UnknownHostException("nowhere"))}) {
            // A null worker is enough here, because the recording logon handler ignores it.
            activity.handleException(e, null);
        }
        assertEquals("[timeout:RequestTimeoutException, network:ConnectionException, "
                + "network:NoConnectionException, network:UnknowHostException, remote:500, "
                + "logon, rpc:2001, unknown:boom, network:NetworkException]", activity.handled.toString());
    }

    @Test
    public void executeTaskShowsTheIndicatorThenCallsBackOrDispatchesTheError() throws Exception {
        // Built through Robolectric so the activity can show its progress dialog; the first test
        // needed no lifecycle because its handlers only record.
        final RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        final Worker worker = new Worker();
        activity.executeTask(worker);
        // The indicator is already showing before the worker's result arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // await idles the main looper until callback has stored the result.
        SafeAsyncTaskTest.await(() -> worker.received != null);
        assertEquals("data", worker.received);
        // The indicator is hidden once the callback has run.
        assertFalse(progress.isShowing());

        final Worker failing = new Worker();
        failing.error = new RpcException("2001");
        // Uses the boolean overload with false; the error still reaches handleRpcException.
        activity.executeTask(failing, false);
        SafeAsyncTaskTest.await(() -> !activity.handled.isEmpty());
        assertEquals("[rpc:2001]", activity.handled.toString());
        // A finished task, even a failed one, is no longer listed as running.
        assertTrue(activity.getRunningAsyncTasks().isEmpty());
    }
}
