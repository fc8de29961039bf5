package com.ralrorix.android.mvc;

import android.support.v4.app.FragmentManager;

/**
 * A {@link QpDroidActivity} giving its fragments a support {@link FragmentManager}.
 */
public class QpDroidFragmentActivity extends QpDroidActivity {

    private FragmentManager supportFragmentManager;

    /**
     * Returns the fragment manager of this activity for support fragments.
     */
    public FragmentManager getSupportFragmentManager() {
        // Created on first use and reused afterwards, so every caller gets the same manager.
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
