package com.ralrorix.tianqi.modules.weather.model;

import java.util.List;

/**
 * Daily weather as the server sends it. Each HistoryBean is one day: its date (yyyy-MM-dd) and its
 * day and night lists, read by position: 0 weather code (as WeatherUtils knows them), 1 text,
 * 2 temperature, 3 not read, 4 wind direction, 5 wind power.
 */
public class HistoryWeather {

    public static class HistoryBean {
        private String date;
        private InfoBean info;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class InfoBean {
            private List<String> day;
            private List<String> night;

            public List<String> getDay() {
                return day;
            }

            public void setDay(List<String> day) {
                this.day = day;
            }

            public List<String> getNight() {
                return night;
            }

            public void setNight(List<String> night) {
                this.night = night;
            }
        }
    }
}
