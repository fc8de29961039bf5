package com.ralrorix.tianqi.modules.weather;

import android.view.View;

import com.ralrorix.tianqi.activity.BaseWebViewFragment;

/**
 * The last page of the weather pager: the news page.
 */
public class X5Fragment extends BaseWebViewFragment {

    public static final String NEWS_URL = "http://news.example/today/";

    @Override
    protected void initComponents(View contentView) {
        // The base class sets up its components before the news page is loaded.
        super.initComponents(contentView);
        loadWeb(NEWS_URL);
    }
}
