/*
 * Plain bean for one city row, with a getter and setter per column and no logic, so values come
 * back exactly as stored.
 */
package com.ralrorix.tianqi.modules.city.model;

/**
 * A city of the city database (tables city and hotcity). Pinyin values are stored with a leading
 * comma, e.g. ",bj".
 */
public class CityInfo {
    private String code;
    private String name;
    private String province;
    /**
     * Both pinyin values keep their leading comma, since nothing here strips it; a match on them
     * must allow for the comma.
     */
    private String fullpinyin;
    private String shortpinyin;
    /**
     * Coordinates are doubles with no range check; they default to 0 until set.
     */
    private double latitude;
    private double longtitude;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public void setFullpinyin(String fullpinyin) {
        this.fullpinyin = fullpinyin;
    }

    public String getShortpinyin() {
        return shortpinyin;
    }

    public void setShortpinyin(String shortpinyin) {
        this.shortpinyin = shortpinyin;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
