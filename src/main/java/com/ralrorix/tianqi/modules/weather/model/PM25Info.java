package com.ralrorix.tianqi.modules.weather.model;

/**
 * Air quality: the AQI, the PM2.5 value and the quality text (e.g. "良").
 */
public class PM25Info {
    private String aqi;
    private String pm25;
    private String quality;

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
