// Stand-in for the Baidu location SDK's LocationClientOption, not rebuilt: accepts the settings, which change nothing here.
package com.baidu.location;

/**
 * Settings of a {@link LocationClient}. The stand-in answers the same whatever they are.
 */
public class LocationClientOption {

    /** How the device locates. */
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Ignored here; Baidu's SDK repeats locating at this span.
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
