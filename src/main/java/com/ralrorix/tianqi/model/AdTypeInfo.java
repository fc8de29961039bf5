/*
 * Models the ad server's reply as setter-only beans: status, message and a nested Record are
 * filled in, and these classes read none of them back.
 */
package com.ralrorix.tianqi.model;

import com.ralrorix.core.android.lang.entity.IntegerEntity;

/**
 * Reply of the ad server: a status, a message and the ad record.
 */
public class AdTypeInfo extends IntegerEntity {
    /**
     * status is kept as the number the server sends; nothing here gives it a meaning.
     */
    private int status;
    private String message;
    private Record record;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * The ad record's fields are one int and four Strings; images is a single String, not a list,
     * and isurl is a String, not a boolean.
     */
    public static class Record {
        private int adtype;
        private String clickurl;
        private String images;
        private String title;
        private String isurl;

        public void setAdtype(int adtype) {
            this.adtype = adtype;
        }

        public void setClickurl(String clickurl) {
            this.clickurl = clickurl;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIsurl(String isurl) {
            this.isurl = isurl;
        }
    }
}
