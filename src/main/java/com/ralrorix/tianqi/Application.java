package com.ralrorix.tianqi;

import com.ralrorix.android.mvc.QpApplication;
import com.ralrorix.tianqi.services.LocationService;

/**
 * The app's Application, named in the manifest: sets up the app's ApplicationHelper through
 * QpApplication and holds the one location service that the screens share.
 */
public class Application extends QpApplication {

    /**
     * Null until onCreate has run.
     */
    public LocationService locationService;

    @Override
    public void onCreate() {
        // super runs first, so QpApplication's setup is done before the location service is built.
        super.onCreate();
        // The application context is kept, so the service outlives every activity that uses it.
        locationService = new LocationService(getApplicationContext());
    }

    @Override
    protected ApplicationHelper getApplicationHelper() {
        return ApplicationHelper.getInstance();
    }
}
