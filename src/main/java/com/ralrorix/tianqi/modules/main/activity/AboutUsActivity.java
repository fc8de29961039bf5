/*
 * Shows the about screen: sets its layout and title, then fills the version label with the
 * installed version name from ApplicationUtils.
 */
package com.ralrorix.tianqi.modules.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralrorix.core.android.utils.ApplicationUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;

/**
 * 关于我们：应用名称和当前版本，返回按钮在标题栏（topLeftClick）
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the version label is looked up below; otherwise
        // findViewById finds nothing.
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.settings_about_us);

        ((TextView) findViewById(R.id.about_app_version)).setText(getString(
                R.string.setting_version_label,
                ApplicationUtils.getInstance(this).getAppVersionName()));
    }
}
