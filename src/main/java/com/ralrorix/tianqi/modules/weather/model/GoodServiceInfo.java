/*
 * Holds a resource id, a title and a URL string, set through the three-argument constructor or the
 * public fields.
 */
package com.ralrorix.tianqi.modules.weather.model;

import com.ralrorix.core.android.lang.entity.StringEntity;

public class GoodServiceInfo extends StringEntity{
    public GoodServiceInfo(){}
    public GoodServiceInfo(int resId,String title,String loadUrl){
        this.resId=resId;
        this.title=title;
        this.loadUrl=loadUrl;
    }
    public int resId;
    public String title;
    public String loadUrl;
}
