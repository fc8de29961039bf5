// Stand-in for the Android support library's FragmentManager, not served: wraps android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * The support manager's face over a framework FragmentManager, which does the work.
 */
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * This returns the framework transaction, where the support library returns its own
     * FragmentTransaction.
     */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    public boolean executePendingTransactions() {
        return fragmentManager.executePendingTransactions();
    }
}
