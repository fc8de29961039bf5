/*
 * Manages the user's saved cities in a grid. A background load from CityService fills the list and
 * appends an add entry, which opens QueryCityActivity to pick a new city. A picked city is
 * inserted before the add entry and saved without waiting. Tapping a city, or leaving after a
 * change, returns the list and a selected position to the caller through setResult. Edit mode,
 * entered by the edit button or a long press, lets the adapter report default and delete actions,
 * each run as a worker. Refresh fetches and stores every saved city's weather, then reloads the
 * grid.
 */
package com.ralrorix.tianqi.modules.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.city.adapter.CityManagerAdapter;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;
import com.ralrorix.tianqi.modules.weather.service.WeatherService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理
 */
public class CityManagerActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getName();
    private ImageView chooseRefreshImg;
    private ImageView backImg;
    private CityService service;
    private WeatherService weatherService = new WeatherService();
    /**
     * Request code for QueryCityActivity, matched in onActivityResult.
     */
    private final int REQUEST_CODE_CITY_QUERY = 2;
    private GridView cityGridView;
    private CityManagerAdapter adapter;
    private List<CityManagerInfo> cityManagerInfoList = new ArrayList<CityManagerInfo>();//用户已经保存的城市列表
    private CityManagerInfo saveCityInfo;//待保存的城市

    /**
     * Each of these fields is set just before its worker is started and is read by that worker in
     * execute.
     */
    private CityManagerInfo updateCityInfo;//更新结点
    private CityManagerInfo deleteCityInfo;//删除结点


    private ImageView editBtn;

    private ImageView buttonDividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manager);
        chooseRefreshImg = (ImageView) findViewById(R.id.choose_refresh_img);
        chooseRefreshImg.setOnClickListener(this);
        editBtn = (ImageView) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);

        buttonDividerView = (ImageView) findViewById(R.id.button_divider);

        // The refresh button, edit button and divider start visible; edit mode hides the refresh
        // button and the divider.
        chooseRefreshImg.setVisibility(View.VISIBLE);
        editBtn.setVisibility(View.VISIBLE);
        buttonDividerView.setVisibility(View.VISIBLE);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        this.service = new CityService(this);

        adapter = new CityManagerAdapter(this, cityManagerInfoList);
        adapter.setOnCityManagerItemClickListener(onCityManagerItemClickListener);
        cityGridView = (GridView) findViewById(R.id.city_grid_view);
        cityGridView.setOnItemClickListener(onItemClickListener);
        cityGridView.setOnItemLongClickListener(onItemLongClickListener);
        cityGridView.setAdapter(adapter);
        // Initial load; the grid stays empty until the callback fills the list.
        this.executeTask(queryCityManagerWorker);
    }

    private AsyncWorker<List<CityManagerInfo>> queryCityManagerWorker = new AsyncWorker<List<CityManagerInfo>>() {

        @Override
        public List<CityManagerInfo> execute() throws Exception {
            return service.queryCityManager();
        }

        @Override
        public void callback(List<CityManagerInfo> result) throws Exception {
            // The list is rebuilt in place on each load: for example, two saved cities give three
            // items, the two cities and then the add entry.
            cityManagerInfoList.clear();
            if (result != null && !result.isEmpty()) {
                cityManagerInfoList.addAll(result);
                // The trailing item with view type 1 is the add entry; a click on it opens the
                // city query.
                CityManagerInfo addCityInfo = new CityManagerInfo();
                addCityInfo.setItemViewType(1);
                cityManagerInfoList.add(addCityInfo);
                adapter.notifyDataSetChanged();
            } else {
                // With no saved cities, only the add entry is put in, so the user can still add
                // one.
                loadEmptyList();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void loadEmptyList() {
        CityManagerInfo placeholderCityInfo = new CityManagerInfo();
        placeholderCityInfo.setItemViewType(0);
        placeholderCityInfo.setId("-1");
        placeholderCityInfo.setName("加载失败");
        CityManagerInfo addCityInfo = new CityManagerInfo();
        addCityInfo.setItemViewType(1);
        cityManagerInfoList.add(addCityInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // After any change, back returns the updated list to the caller instead of just
                // closing.
                if (change) {
                    resultMain();
                } else {
                    finish();
                }
                break;
            case R.id.choose_refresh_img:
                // Refresh updates every saved city's weather and then reloads the list.
                this.executeTask(refreshWeatherWorker);
                break;

            case R.id.edit_btn:
                // Flips edit mode; while editing, the refresh button and divider are hidden and
                // the icon shows done.
                adapter.setEditMode(!adapter.isEditMode());
                if (adapter.isEditMode()) {
                    chooseRefreshImg.setVisibility(View.GONE);
                    buttonDividerView.setVisibility(View.GONE);
                    editBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.city_mgr_top_bar_edit_done_icon));
                } else {
                    chooseRefreshImg.setVisibility(View.VISIBLE);
                    buttonDividerView.setVisibility(View.VISIBLE);
                    editBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.city_mgr_top_bar_edit_icon));
                }
                adapter.notifyDataSetChanged();
                break;


        }
    }

    /**
     * 点击城市：添加项打开城市查询，其余返回所选位置
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityManagerInfo cityManagerInfo = (CityManagerInfo) parent.getAdapter().getItem(position);
            if (cityManagerInfo.getItemViewType() == 1) {
                startActivityForResult(new Intent(CityManagerActivity.this, QueryCityActivity.class), REQUEST_CODE_CITY_QUERY);
            } else {
                Intent intent = new Intent();
                // The clicked position is returned under INTENT_KEY_DETAIL, together with the
                // whole list.
                intent.putExtra(INTENT_KEY_DETAIL, position);
                resultMain(intent);
            }
        }
    };

    private void resultMain() {
        Intent intent = new Intent();
        // With the add entry last, size - 2 is the last city: three cities plus the add entry give
        // size 4 and position 2. With only the add entry (size 1), no position is sent.
        if (cityManagerInfoList.size() > 1) intent.putExtra(INTENT_KEY_DETAIL, cityManagerInfoList.size() - 2);
        resultMain(intent);
    }

    private void resultMain(Intent intent) {
        // The whole list, including the trailing add entry, is sent back under INTENT_KEY_ID; the
        // field is an ArrayList, which implements Serializable.
        intent.putExtra(INTENT_KEY_ID, (Serializable) cityManagerInfoList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CITY_QUERY && RESULT_OK == resultCode) {
            // Only a RESULT_OK reply to the city query request reaches here; data is then expected
            // to carry the chosen city.
            saveCityInfo = (CityManagerInfo) data.getSerializableExtra(INTENT_KEY_DETAIL);//查询的对应城市
            // The order counts the add entry: two cities plus the add entry give size 3 and order
            // 4.
            saveCityInfo.setOrder(String.valueOf(cityManagerInfoList.size() + 1));
            // The save is started without waiting for it; the grid is updated right away below.
            this.executeTask(saveCityWorker, false);
            // Insert before the trailing add entry: size 3 gives position 2. An empty list would
            // give -1, which is clamped to 0.
            int position = cityManagerInfoList.size() - 1;
            if (position - 1 < 0) {
                position = 0;
            }
            // Marked as changed at once, so leaving returns the new list even before the save
            // finishes.
            change = true;
            cityManagerInfoList.add(position, saveCityInfo);
            adapter.notifyDataSetChanged();
        }
    }

    private AsyncWorker<Void> saveCityWorker = new AsyncWorker<Void>() {

        @Override
        public Void execute() throws Exception {
            service.saveUserCity(saveCityInfo);
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            LogUtils.i(TAG, "城市保存成功");
            change = true;
        }

    };

    private AsyncWorker<Void> updateDefaultWorker = new AsyncWorker<Void>() {

        @Override
        public Void execute() throws Exception {
            // Sets the chosen city as default by its code, then reloads so the grid shows the
            // stored state.
            service.updateUserCityDefault(updateCityInfo.getCode());
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            executeTask(queryCityManagerWorker);
        }
    };

    /**
     * 长按进入编辑模式
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Unlike the edit button, a long press only turns edit mode on, never off.
            adapter.setEditMode(true);
            if (adapter.isEditMode()) {
                chooseRefreshImg.setVisibility(View.GONE);
                buttonDividerView.setVisibility(View.GONE);
                editBtn.setImageDrawable(ContextCompat.getDrawable(CityManagerActivity.this, R.drawable.city_mgr_top_bar_edit_done_icon));
            } else {
                chooseRefreshImg.setVisibility(View.VISIBLE);
                buttonDividerView.setVisibility(View.VISIBLE);
                editBtn.setImageDrawable(ContextCompat.getDrawable(CityManagerActivity.this, R.drawable.city_mgr_top_bar_edit_icon));
            }
            adapter.notifyDataSetChanged();
            // Returning true consumes the long press, so no click follows and edit mode stays.
            return true;
        }
    };

    /**
     * Set after an insert, a save or a delete; back then returns the list through resultMain.
     */
    boolean change;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With changes, resultMain sets the result and finishes before the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && change) {
            resultMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    private CityManagerAdapter.OnCityManagerItemClickListener onCityManagerItemClickListener = new CityManagerAdapter.OnCityManagerItemClickListener() {
        @Override
        public void defaultClick(CityManagerInfo cityInfo) {
            // Stored for updateDefaultWorker; a null city starts nothing.
            updateCityInfo = cityInfo;
            if (updateCityInfo != null) {
                executeTask(updateDefaultWorker);
            }
        }

        @Override
        public void deleteClick(CityManagerInfo cityInfo) {
            deleteCityInfo = cityInfo;
            // Removal from the grid waits for the service delete, in the callback.
            executeTask(deleteCityWorker);
        }
    };

    private AsyncWorker<Void> deleteCityWorker = new AsyncWorker<Void>() {

        @Override
        public Void execute() throws Exception {
            // The delete is keyed by both the city's code and its name.
            service.deleteUserCity(deleteCityInfo.getCode(), deleteCityInfo.getName());
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            // remove matches by equals against the object the adapter reported.
            cityManagerInfoList.remove(deleteCityInfo);
            change = true;
            adapter.notifyDataSetChanged();
        }
    };

    private AsyncWorker<Void> refreshWeatherWorker = new AsyncWorker<Void>() {

        @Override
        public Void execute() throws Exception {
            // Reads the saved cities from the service rather than from the grid list, so the add
            // entry is never queried.
            for (CityManagerInfo info : service.queryCityManager()) {
                List<WeatherInfo> weatherInfos = weatherService.queryWeather(info.getCode());
                // Cities with no weather data are skipped and keep their stored values.
                if (!weatherInfos.isEmpty()) {
                    //当天（[1]）白天/夜间的天气状况（[0]）和温度（[2]）
                    HistoryWeather.HistoryBean.InfoBean today = weatherInfos.get(0).getDayWeatherList().get(1).getInfo();
                    info.setDayType(today.getDay().get(0));
                    info.setDay(today.getDay().get(2));
                    info.setNightType(today.getNight().get(0));
                    info.setNight(today.getNight().get(2));
                    // Each city's weather is stored one at a time inside the loop.
                    service.updateUserCityWeather(info);
                }
            }
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            // Reloading rebuilds the list, add entry included, from the stored data.
            executeTask(queryCityManagerWorker);
        }
    };
}
