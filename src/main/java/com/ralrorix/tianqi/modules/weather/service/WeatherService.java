package com.ralrorix.tianqi.modules.weather.service;

import com.ralrorix.tianqi.modules.weather.model.AlertInfo;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.modules.weather.model.HourlyForecastInfo;
import com.ralrorix.tianqi.modules.weather.model.LifeInfo;
import com.ralrorix.tianqi.modules.weather.model.PM25Info;
import com.ralrorix.tianqi.modules.weather.model.RealTimeInfo;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;
import com.ralrorix.tianqi.services.BaseEntityJsonResponseHandler;
import com.ralrorix.tianqi.services.BaseService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the weather server for the weather of one city, by its city code.
 */
public class WeatherService extends BaseService {

    /**
     * Returns the city's weather as a list of one, or an empty list when the server does not mark
     * the answer a success. An error answer of the server is thrown as its rpc exception.
     */
    public List<WeatherInfo> queryWeather(String code) throws Exception {
        JSONObject requestJson = new JSONObject();
        requestJson.put("cityCode", code);
        WeatherInfo weatherInfo = super.getDetail("https://api.weather-service.example/tianqi-getWeather.html", getSignValue(requestJson), new WeatherInfoJsonResponseHandler());
        List<WeatherInfo> weatherInfos = new ArrayList<>();
        if (weatherInfo != null) {
            weatherInfos.add(weatherInfo);
        }
        return weatherInfos;
    }

    public class WeatherInfoJsonResponseHandler extends BaseEntityJsonResponseHandler<WeatherInfo> {
        @Override
        protected WeatherInfo parse(JSONObject json) throws Exception {
            WeatherInfo weatherInfo = new WeatherInfo();
            parseStringArray(json, "area", weatherInfo.getAreaList());
            weatherInfo.setWeatherImgUrl(json.optString("weather_img_url"));

            JSONObject realtimeJson = json.optJSONObject("realtime");
            if (realtimeJson != null) {
                RealTimeInfo realTimeInfo = new RealTimeInfo();
                realTimeInfo.setTemperature(realtimeJson.optString("temperature"));
                realTimeInfo.setWeather(realtimeJson.optString("weather"));
                realTimeInfo.setImg(realtimeJson.optString("img"));
                realTimeInfo.setHumidity(realtimeJson.optString("humidity"));
                realTimeInfo.setWindDirect(realtimeJson.optString("wind_direct"));
                realTimeInfo.setWindPower(realtimeJson.optString("wind_power"));
                realTimeInfo.setTime(realtimeJson.optString("time"));
                weatherInfo.setRealTimeInfo(realTimeInfo);
            }

            JSONObject pm25Json = json.optJSONObject("pm25");
            if (pm25Json != null) {
                PM25Info pm25Info = new PM25Info();
                pm25Info.setAqi(pm25Json.optString("aqi"));
                pm25Info.setPm25(pm25Json.optString("pm25"));
                pm25Info.setQuality(pm25Json.optString("quality"));
                weatherInfo.setPm25Info(pm25Info);
            }

            JSONObject lifeJson = json.optJSONObject("life");
            if (lifeJson != null) {
                LifeInfo lifeInfo = new LifeInfo();
                lifeInfo.setChuanyi(parseList(lifeJson, "chuanyi"));
                lifeInfo.setZiwaixian(parseList(lifeJson, "ziwaixian"));
                lifeInfo.setGanmao(parseList(lifeJson, "ganmao"));
                lifeInfo.setYundong(parseList(lifeJson, "yundong"));
                lifeInfo.setXiche(parseList(lifeJson, "xiche"));
                lifeInfo.setKongtiao(parseList(lifeJson, "kongtiao"));
                lifeInfo.setDiaoyu(parseList(lifeJson, "diaoyu"));
                weatherInfo.setLifeInfo(lifeInfo);
            }

            // Days: yesterday first, then today and the next days.
            JSONArray weatherArray = json.optJSONArray("weather");
            if (weatherArray != null) {
                for (int i = 0; i < weatherArray.length(); i++) {
                    JSONObject dayJson = weatherArray.getJSONObject(i);
                    HistoryWeather.HistoryBean historyBean = new HistoryWeather.HistoryBean();
                    historyBean.setDate(dayJson.optString("date"));
                    JSONObject infoJson = dayJson.optJSONObject("info");
                    if (infoJson != null) {
                        HistoryWeather.HistoryBean.InfoBean infoBean = new HistoryWeather.HistoryBean.InfoBean();
                        infoBean.setDay(parseList(infoJson, "day"));
                        infoBean.setNight(parseList(infoJson, "night"));
                        historyBean.setInfo(infoBean);
                    }
                    weatherInfo.getDayWeatherList().add(historyBean);
                }
            }

            JSONArray hourlyArray = json.optJSONArray("hourly");
            if (hourlyArray != null) {
                for (int i = 0; i < hourlyArray.length(); i++) {
                    JSONObject hourJson = hourlyArray.getJSONObject(i);
                    HourlyForecastInfo hourlyForecastInfo = new HourlyForecastInfo();
                    hourlyForecastInfo.setHour(hourJson.optInt("hour"));
                    hourlyForecastInfo.setTemperature(hourJson.optString("temperature"));
                    hourlyForecastInfo.setImg(hourJson.optInt("img"));
                    weatherInfo.getHourlyForecastInfoList().add(hourlyForecastInfo);
                }
            }

            JSONArray alertArray = json.optJSONArray("alert");
            if (alertArray != null) {
                for (int i = 0; i < alertArray.length(); i++) {
                    JSONObject alertJson = alertArray.getJSONObject(i);
                    AlertInfo alertInfo = new AlertInfo();
                    alertInfo.setAlarmTp1(alertJson.optString("alarm_tp1"));
                    alertInfo.setAlarmTp2(alertJson.optString("alarm_tp2"));
                    alertInfo.setAlarmPic2(alertJson.optString("alarm_pic2"));
                    alertInfo.setContent(alertJson.optString("content"));
                    alertInfo.setPubTime(alertJson.optString("pub_time"));
                    weatherInfo.getAlertInfoList().add(alertInfo);
                }
            }
            return weatherInfo;
        }

        /**
         * A list of strings, or null when the node is absent.
         */
        private List<String> parseList(JSONObject json, String name) throws Exception {
            if (!json.has(name)) {
                return null;
            }
            List<String> list = new ArrayList<>();
            parseStringArray(json, name, list);
            return list;
        }
    }
}
