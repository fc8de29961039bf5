package com.ralrorix.tianqi.modules.weather.model;

/**
 * Forecast for one hour: the hour of the day (0-23), the temperature and the weather image code
 * (as WeatherUtils knows them).
 */
public class HourlyForecastInfo {
    private int hour;
    private String temperature;
    private int img;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
