/*
 * Plain bean for the version server's report, with a getter and setter per field and no logic of
 * its own.
 */
package com.ralrorix.tianqi.model;

import com.ralrorix.core.android.lang.entity.IntegerEntity;

/**
 * The latest version of the app as the version server reports it.
 */
public class VersionInfo extends IntegerEntity {
    /**
     * Fields keep Java defaults until set: versionCode 0, the Strings null and force false.
     */
    private int versionCode;
    private String versionName;
    private String apkUrl;
    /**
     * The class attaches no behaviour to force; whatever it means is decided by the code that
     * reads it.
     */
    private boolean force;
    private String upgradePoint;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUpgradePoint() {
        return upgradePoint;
    }

    public void setUpgradePoint(String upgradePoint) {
        this.upgradePoint = upgradePoint;
    }
}
