// Stand-in for the Baidu location SDK's BDLocationListener, not rebuilt: hears LocationClient's results.
package com.baidu.location;

/**
 * Receives the locations a started {@link LocationClient} reports.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
