/*
 * Shows the splash layout, then at once opens either the guide screen on first play or the main
 * screen, and finishes itself so it leaves the back stack.
 */
package com.ralrorix.tianqi.modules.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.tianqi.ApplicationHelper;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getName();
    private ApplicationHelper helper = ApplicationHelper.getInstance();
    long startTime = 0;

    private boolean isDownLoad = true;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Start time in nanoseconds; checkLoadingTime measures the elapsed time from here.
        startTime = System.nanoTime();
        this.getPersimmions();

        intent();
    }

    private void intent() {
        final Class<?> cls;
        // The first-play preference picks the target; SplashGuideActivity calls setTipPlayed when
        // it opens.
        if (helper.getPreferences().isFirstPlay()) {
            cls = SplashGuideActivity.class;
        } else {
            cls = MainActivity.class;
        }

        startActivity(new Intent(this, cls));

        // Finishing keeps back navigation from returning to the splash screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkLoadingTime() throws Exception {
        try {
            // Nanoseconds to milliseconds: for example, 400,000,000 ns gives 400 ms, so the thread
            // sleeps 1100 ms to reach a 1500 ms minimum.
            long ysTime = (System.nanoTime() - startTime) / 1000 / 1000;
            if (ysTime < 1500) {
                Thread.sleep(1500 - ysTime);
            }
        } catch (Exception ex) {
            // If the timed wait fails, for example by being interrupted, a fixed 1000 ms pause is
            // used instead.
            Thread.sleep(1000);
        }

    }

    @Override
    protected void handleRpcException(RpcException rpc) {
        super.handleRpcException(rpc);
    }

    /**
     * The wait runs in execute and the screen switch in callback.
     */
    private AsyncWorker<Void> intentWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            try {
                // A failed wait is only printed, so execute still returns normally.
                checkLoadingTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            intent();

        }
    };

}
