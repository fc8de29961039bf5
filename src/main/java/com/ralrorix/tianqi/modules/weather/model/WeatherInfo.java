/*
 * Gathers the pieces of one weather result: area names, history, life data, real-time data, daily
 * entries, PM2.5 data, an image URL, hourly forecasts and alerts, each exposed by a getter and a
 * setter. The four list fields start as empty lists, so a fresh instance can be read or iterated
 * before any setter runs. The single-object fields and the URL start as null. Getters return the
 * stored list itself, so changes made through them affect this instance.
 */
package com.ralrorix.tianqi.modules.weather.model;

import com.ralrorix.core.android.lang.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo extends StringEntity{
    private List<String> areaList=new ArrayList<>();

    private HistoryWeather historyWeather;
    private LifeInfo lifeInfo;
    private RealTimeInfo realTimeInfo;


    /**
     * Holds the nested HistoryBean type from HistoryWeather, kept apart from the historyWeather
     * object itself.
     */
    private List<HistoryWeather.HistoryBean> dayWeatherList=new ArrayList<>();

    private PM25Info pm25Info;
    private String weatherImgUrl;

    /**
     * Same element type the hourly forecast adapter binds to, so this list can be handed to it
     * directly.
     */
    private List<HourlyForecastInfo> hourlyForecastInfoList=new ArrayList<>();

    private List<AlertInfo> alertInfoList=new ArrayList<>();


    public List<AlertInfo> getAlertInfoList() {
        return alertInfoList;
    }

    /**
     * Stores the reference as given; passing null drops the empty default, so later reads of this
     * list return null.
     */
    public void setAlertInfoList(List<AlertInfo> alertInfoList) {
        this.alertInfoList = alertInfoList;
    }

    public List<HourlyForecastInfo> getHourlyForecastInfoList() {
        return hourlyForecastInfoList;
    }

    public void setHourlyForecastInfoList(List<HourlyForecastInfo> hourlyForecastInfoList) {
        this.hourlyForecastInfoList = hourlyForecastInfoList;
    }

    public HistoryWeather getHistoryWeather() {
        return historyWeather;
    }

    public void setHistoryWeather(HistoryWeather historyWeather) {
        this.historyWeather = historyWeather;
    }


    public List<String> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<String> areaList) {
        this.areaList = areaList;
    }

    public LifeInfo getLifeInfo() {
        return lifeInfo;
    }

    public void setLifeInfo(LifeInfo lifeInfo) {
        this.lifeInfo = lifeInfo;
    }

    public RealTimeInfo getRealTimeInfo() {
        return realTimeInfo;
    }

    public void setRealTimeInfo(RealTimeInfo realTimeInfo) {
        this.realTimeInfo = realTimeInfo;
    }

    public List<HistoryWeather.HistoryBean> getDayWeatherList() {
        return dayWeatherList;
    }

    public void setDayWeatherList(List<HistoryWeather.HistoryBean> dayWeatherList) {
        this.dayWeatherList = dayWeatherList;
    }

    public PM25Info getPm25Info() {
        return pm25Info;
    }

    public void setPm25Info(PM25Info pm25Info) {
        this.pm25Info = pm25Info;
    }

    public String getWeatherImgUrl() {
        return weatherImgUrl;
    }

    public void setWeatherImgUrl(String weatherImgUrl) {
        this.weatherImgUrl = weatherImgUrl;
    }
}
