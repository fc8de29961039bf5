package com.ralrorix.tianqi.modules.user.model;

import com.ralrorix.core.android.lang.entity.IntegerEntity;

/**
 * A user, known by the mobile number.
 */
public class User extends IntegerEntity {
    /**
     * Kept as text so the digits stay exactly as given; null until set.
     */
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
