// Stand-in for the Baidu location SDK's BDLocation, not rebuilt: a located city or a failure code.
package com.baidu.location;

/**
 * One location result: its type code and, when located, the city name (e.g. 北京市).
 */
public class BDLocation {

    /** Located through the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed; there is no city. */
    public static final int TypeServerError = 167;

    private int locType;
    private String city;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
