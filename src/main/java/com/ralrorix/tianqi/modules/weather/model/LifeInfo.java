package com.ralrorix.tianqi.modules.weather.model;

import java.util.List;

/**
 * The seven life indices, one per LifeInfoSwitch type: 1 chuanyi (clothing), 2 ziwaixian (UV),
 * 3 ganmao (cold), 4 yundong (sport), 5 xiche (car wash), 6 kongtiao (air conditioning), 7 diaoyu
 * (fishing). Each is a list of strings: 0 the level, 1 the advice. A null list means the server
 * sent no such index.
 */
public class LifeInfo {
    private List<String> chuanyi;
    private List<String> ziwaixian;
    private List<String> ganmao;
    private List<String> yundong;
    private List<String> xiche;
    private List<String> kongtiao;
    private List<String> diaoyu;

    public List<String> getChuanyi() {
        return chuanyi;
    }

    public void setChuanyi(List<String> chuanyi) {
        this.chuanyi = chuanyi;
    }

    public List<String> getZiwaixian() {
        return ziwaixian;
    }

    public void setZiwaixian(List<String> ziwaixian) {
        this.ziwaixian = ziwaixian;
    }

    public List<String> getGanmao() {
        return ganmao;
    }

    public void setGanmao(List<String> ganmao) {
        this.ganmao = ganmao;
    }

    public List<String> getYundong() {
        return yundong;
    }

    public void setYundong(List<String> yundong) {
        this.yundong = yundong;
    }

    public List<String> getXiche() {
        return xiche;
    }

    public void setXiche(List<String> xiche) {
        this.xiche = xiche;
    }

    public List<String> getKongtiao() {
        return kongtiao;
    }

    public void setKongtiao(List<String> kongtiao) {
        this.kongtiao = kongtiao;
    }

    public List<String> getDiaoyu() {
        return diaoyu;
    }

    public void setDiaoyu(List<String> diaoyu) {
        this.diaoyu = diaoyu;
    }
}
