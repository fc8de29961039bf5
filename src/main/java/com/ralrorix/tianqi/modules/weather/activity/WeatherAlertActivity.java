/*
 * Shows the weather alerts handed over in the starting intent as a list, with a close button that
 * finishes the screen.
 */
package com.ralrorix.tianqi.modules.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.weather.adapter.WeatherAlertAdapter;
import com.ralrorix.tianqi.modules.weather.model.AlertInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherAlertActivity extends BaseActivity {
    private WeatherAlertAdapter alertAdapter;
    private List<AlertInfo> alertInfoList = new ArrayList<>();
    private ListView alertMessageListView;
    private Button closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_alert);
        // The list comes from the intent's serializable extra under INTENT_KEY_DETAIL and replaces
        // the empty list set at construction. The cast is unchecked, so the caller must put a List
        // of AlertInfo there.
        alertInfoList = (List<AlertInfo>) getIntent().getSerializableExtra(INTENT_KEY_DETAIL);
        alertAdapter = new WeatherAlertAdapter(this,R.layout.adapter_alertdialog_item_layout,alertInfoList);
        closeBtn = findButtonById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertMessageListView = (ListView) findViewById(R.id.alerts_list);
        // Each row uses adapter_alertdialog_item_layout through WeatherAlertAdapter.
        alertMessageListView.setAdapter(alertAdapter);
    }
}
