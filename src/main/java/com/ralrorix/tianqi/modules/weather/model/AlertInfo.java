package com.ralrorix.tianqi.modules.weather.model;

import java.io.Serializable;

/**
 * One weather alert: the two parts of its type (e.g. "暴雨" + "蓝色"), its content, its publish
 * time and its level code "00"-"04". Serializable so a list of them can go in an Intent.
 */
public class AlertInfo implements Serializable {
    private String alarmTp1;
    private String alarmTp2;
    private String content;
    private String pubTime;
    private String alarmPic2;

    public String getAlarmTp1() {
        return alarmTp1;
    }

    public void setAlarmTp1(String alarmTp1) {
        this.alarmTp1 = alarmTp1;
    }

    public String getAlarmTp2() {
        return alarmTp2;
    }

    public void setAlarmTp2(String alarmTp2) {
        this.alarmTp2 = alarmTp2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getAlarmPic2() {
        return alarmPic2;
    }

    public void setAlarmPic2(String alarmPic2) {
        this.alarmPic2 = alarmPic2;
    }
}
