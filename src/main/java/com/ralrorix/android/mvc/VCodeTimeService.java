package com.ralrorix.android.mvc;

import android.os.Handler;
import android.os.Looper;

/**
 * One-minute countdown of a verification code: onReset when started, timeRemaining each second
 * (60 down to 1), onTimeOut at the end; all on the main thread.
 */
public class VCodeTimeService {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnVCodeTimeListener onTimeListener;

    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example: 60 is reported at once, 1 is reported after 59 seconds, and onTimeOut
            // fires one second after that.
            if (remaining > 0) {
                if (onTimeListener != null) {
                    onTimeListener.timeRemaining(remaining);
                }
                remaining--;
                // Reposts itself. The chain ends only when remaining reaches 0 or startTimer
                // removes it.
                handler.postDelayed(this, 1000);
            } else if (onTimeListener != null) {
                onTimeListener.onTimeOut();
            }
        }
    };

    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            remaining = COUNTDOWN_SECONDS;
            if (onTimeListener != null) {
                onTimeListener.onReset();
            }
            // The first tick runs immediately, so 60 is reported together with onReset.
            tick.run();
        }
    };

    public void setOnTimeListener(OnVCodeTimeListener onTimeListener) {
        // With no listener the countdown still runs, silently.
        this.onTimeListener = onTimeListener;
    }

    /**
     * Starts the countdown; a running one starts over.
     */
    public void startTimer() {
        // Both callbacks are removed so a restart never leaves a second chain ticking alongside
        // the new one.
        handler.removeCallbacks(tick);
        handler.removeCallbacks(reset);
        handler.post(reset);
    }

    /**
     * Listener of the countdown.
     */
    public interface OnVCodeTimeListener {

        void onReset();

        void onTimeOut();

        void timeRemaining(int remaining);
    }
}
