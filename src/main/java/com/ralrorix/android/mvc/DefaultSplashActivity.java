package com.ralrorix.android.mvc;

import android.app.Activity;
import android.widget.Toast;

import com.ralrorix.android.view.AppInitializationComponent;
import com.ralrorix.core.android.log.LogUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements a activity which maintenance initialization progress.
 *
 * @see AppInitializationComponent
 */
public class DefaultSplashActivity extends Activity {

    /**
     * Used as the log tag, so log lines carry the fully qualified class name.
     */
    private static final String TAG = DefaultSplashActivity.class.getName();

    private List<AppInitializationComponent> appInitializationComponents;

    /**
     * Index of the component now running; it only grows, so a finished chain is not restarted by
     * calling initApplication again.
     */
    private int currentIndex = 0;

    public DefaultSplashActivity() {
        super();
        appInitializationComponents = new ArrayList<AppInitializationComponent>();
    }

    /**
     * Add initialization component for splash.
     * 
     * @param appInitializationComponent
     */
    protected void addInitializationComponent(AppInitializationComponent appInitializationComponent) {
        appInitializationComponents.add(appInitializationComponent);
    }

    /**
     * Init the application for current.
     */
    protected void initApplication() {
        // With no components registered, or once the chain has finished, nothing runs, and
        // initializationCompleted is not called.
        if (currentIndex < appInitializationComponents.size()) {
            startInit(appInitializationComponents.get(currentIndex));
        }
    }

    /**
     * Called while one component start to be initialized.
     * 
     * @param appInitializationComponent Application initialization component
     */
    protected void initializingComponent(AppInitializationComponent appInitializationComponent) {
        // For inherit
    }

    /**
     * Called while one component has been completed.
     * 
     * @param appInitializationComponent Application initialization component
     */
    protected void initializationComponentDone(AppInitializationComponent appInitializationComponent) {
        // For inherit
    }

    /**
     * Called while all the initialization finished.
     */
    protected void initializationCompleted() {
        // For inherit
    }

    private void startInit(AppInitializationComponent appInitializationComponent) {
        this.initializingComponent(appInitializationComponent);
        // Each component gets its own task, so components run one after another and never in
        // parallel.
        new ApplicationSafeAsyncTask(appInitializationComponent).execute();
    }

    /**
     * It is a safe async task which runs one initialization component and breaks
     * the init chain of that component on any exception.
     * 
     */
    private class ApplicationSafeAsyncTask extends SafeAsyncTask<Boolean> {

        private AppInitializationComponent appInitializationComponent;

        public ApplicationSafeAsyncTask(AppInitializationComponent appInitializationComponent) {
            this.appInitializationComponent = appInitializationComponent;
        }

        @Override
        public Boolean call() throws Exception {
            // Unboxing the result in validateResult throws if performInitialization returns null,
            // and that exception goes to onException.
            Boolean result = appInitializationComponent.performInitialization();
            validateResult(result);
            return result;
        }

        protected void validateResult(Boolean appInitializationSuccess) throws Exception {
            // Runs inside call, so the hooks below run on the background thread and not on the UI
            // thread.
            LogUtils.d(TAG, "Current component #" + currentIndex + " has been initialiezd.");

            initializationComponentDone(appInitializationComponent);

            // A false result stops the chain here; later components are not started and
            // initializationCompleted is not called.
            if (!appInitializationSuccess) {
                appInitializationComponent.breakInitChain(null);
            } else {
                performNextIntialization();
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // Any exception from the component, from a hook or from starting the next component
            // stops the chain and is passed to this component.
            appInitializationComponent.breakInitChain(e);
        }
    }

    /**
     * Performs the next appInit work. Called after a component has been
     * initialized successfully.
     */
    protected void performNextIntialization() {
        // The increment must come before the bound check, so the last component leads to
        // initializationCompleted and not to an out-of-range get.
        currentIndex++;
        if (currentIndex < appInitializationComponents.size()) {
            LogUtils.d(TAG, "Init the next component #" + currentIndex);
            startInit(appInitializationComponents.get(currentIndex));
        } else {
            this.initializationCompleted();

            LogUtils.d(TAG, "All components have been initialized.");
        }
    }

    /**
     * If detect networking exception.
     * 
     * @param e Exception
     */
    protected boolean isNetworkException(Exception e) {
        // Only the exception itself and its direct cause are checked; a connection failure wrapped
        // two levels deep returns false.
        boolean isConnectionExcepiton = e instanceof ConnectException
                || e.getCause() instanceof ConnectException ? true : false;
        boolean isUnknownHostExcepiton = e instanceof UnknownHostException
                || e.getCause() instanceof UnknownHostException ? true : false;

        if (isConnectionExcepiton || isUnknownHostExcepiton) {
            return true;
        }
        return false;
    }

    /**
     * Make toast with message.
     * 
     * @param message Message to make toast
     */
    protected void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Make toast with message.
     *
     * @param message Message to make toast
     */
    protected void makeToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //是否启用返回键
    private static final boolean ENABLED_BACK = false;

    /**
     * if enabled the back-key
     * @return flag for enabled
     */
    protected boolean getEnabledBack(){
        // Back is disabled by default; override to return true to let the back key close the
        // splash.
        return ENABLED_BACK;
    }

    @Override
    public void onBackPressed() {
        if(getEnabledBack()) {
            super.onBackPressed();
        }
    }
}
