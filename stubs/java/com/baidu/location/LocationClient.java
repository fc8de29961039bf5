// Stand-in for the Baidu location SDK's LocationClient (device and location service, not rebuilt): reports the city named by the system property baidu.location.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location service. start() posts one result to the main thread for the registered
 * listeners: a network location whose city is the Java system property
 * {@code baidu.location.city}, or, with that property unset or empty, a failed one
 * ({@link BDLocation#TypeServerError}, no city). A client stopped before the result is delivered
 * reports nothing.
 */
public class LocationClient {

    /** The Java system property naming the city the device is in, e.g. 北京市. */
    private static final String CITY_PROPERTY = "baidu.location.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    /**
     * The context goes unused here; the Baidu SDK needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in answers the same whatever the option. */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts locating; a started client ignores the call. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Only one result is posted here, whereas the Baidu SDK keeps reporting at the option's
        // scan span.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    report(locate());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String city = System.getProperty(CITY_PROPERTY);
        if (city != null && !city.isEmpty()) {
            location.setLocType(BDLocation.TypeNetWorkLocation);
            location.setCity(city);
        } else {
            location.setLocType(BDLocation.TypeServerError);
        }
        return location;
    }

    private void report(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
