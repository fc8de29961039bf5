package com.ralrorix.android.view;

/**
 * One step of the splash initialization chain.
 *
 * @see com.ralrorix.android.mvc.DefaultSplashActivity
 */
public interface AppInitializationComponent {

    /**
     * Performs the initialization on a background thread.
     *
     * @return true to go on with the next component, false to stop the chain
     * @throws Exception breaks the chain
     */
    Boolean performInitialization() throws Exception;

    /**
     * Called when the chain stops at this component.
     *
     * @param e the exception that broke the chain, or null when the component returned false
     */
    void breakInitChain(Exception e);
}
