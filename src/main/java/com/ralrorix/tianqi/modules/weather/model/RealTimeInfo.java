package com.ralrorix.tianqi.modules.weather.model;

/**
 * The weather right now: temperature, weather text and code (as WeatherUtils knows them),
 * humidity, wind direction and power, and the time it was measured (HH:mm).
 */
public class RealTimeInfo {
    private String temperature;
    private String weather;
    private String img;
    private String humidity;
    private String windDirect;
    private String windPower;
    private String time;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWindDirect() {
        return windDirect;
    }

    public void setWindDirect(String windDirect) {
        this.windDirect = windDirect;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
