/*
 * Plain bean for one saved-city row that also serves as one item of the city list, adding flags,
 * an order and an itemViewType to the StringEntity id. Temperatures, weather codes and order are
 * all Strings as stored, so numeric sorting or arithmetic needs parsing first.
 */
package com.ralrorix.tianqi.modules.city.model;

import com.ralrorix.core.android.lang.entity.StringEntity;

/**
 * A saved city (table usercity) with its day and night temperatures and weather codes. Item view
 * type 0 is a city card, 1 the add item; a card whose id is "-1" is a placeholder.
 */
public class CityManagerInfo extends StringEntity {
    private String code;
    private String name;
    /**
     * day and night hold the temperatures as text, and dayType and nightType the weather codes,
     * with no conversion here.
     */
    private String day;
    private String night;
    private String dayType;
    private String nightType;
    /**
     * Both flags are false until set.
     */
    private boolean isDefault;
    private boolean isLocation;
    /**
     * order is a String, so ordering by it as text puts "10" before "2".
     */
    private String order;
    /**
     * Defaults to 0, the city card type, until set.
     */
    private int itemViewType;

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

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getNightType() {
        return nightType;
    }

    public void setNightType(String nightType) {
        this.nightType = nightType;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public void setIsLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }
}
