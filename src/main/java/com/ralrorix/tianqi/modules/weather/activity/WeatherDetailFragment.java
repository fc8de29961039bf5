/*
 * Shows one city's weather page: initComponents binds the views and builds the fixed service grid,
 * load runs queryWeatherWorker, and its callback keeps the first WeatherInfo and calls showWeather
 * to fill the realtime, PM2.5, alert, hourly, daily and life-index sections. setCurrentCityInfo
 * must be called before load, because the worker reads the city code from it. The public
 * getBackgroundImgUrl and getShareWeatherMessage read the same stored weatherInfo and give null or
 * an empty string until a query has succeeded.
 */
package com.ralrorix.tianqi.modules.weather.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvotia.X5WebActivity;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.android.mvc.QpDroidActivity;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseFragment;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.weather.AroundItemDecoration;
import com.ralrorix.tianqi.modules.weather.adapter.WeatherDayListAdapter;
import com.ralrorix.tianqi.modules.weather.adapter.WeatherGoodServiceAdapter;
import com.ralrorix.tianqi.modules.weather.adapter.WeatherHourlyForecastAdapter;
import com.ralrorix.tianqi.modules.weather.adapter.WeatherLifeItemAdapter;
import com.ralrorix.tianqi.modules.weather.model.AlertInfo;
import com.ralrorix.tianqi.modules.weather.model.GoodServiceInfo;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.modules.weather.model.LifeInfo;
import com.ralrorix.tianqi.modules.weather.model.LifeInfoSwitch;
import com.ralrorix.tianqi.modules.weather.model.PM25Info;
import com.ralrorix.tianqi.modules.weather.model.RealTimeInfo;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;
import com.ralrorix.tianqi.modules.weather.service.WeatherService;
import com.ralrorix.tianqi.utils.WeatherUtils;
import com.ralrorix.tianqi.widgets.BgImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description:  一个城市的天气详情（主页面的一页）
 * The weather is queried once, when the page is first shown (BaseFragment's lazy loading).
 */
public class WeatherDetailFragment extends BaseFragment {
    //当前城市
    private CityManagerInfo currentCityInfo;
    /**
     * One service per fragment, called from the worker's execute.
     */
    private WeatherService weatherService = new WeatherService();
    //查询到的天气
    private WeatherInfo weatherInfo;
    //实时天气
    private TextView realtimeTempTxt;
    private ImageView realtimeWeatherImg;
    private TextView realtimeWeatherTxt;
    private TextView realtimeWindTxt;
    private TextView realtimeHumidityTxt;
    private TextView realtimeTimeTxt;
    private TextView pm25Txt;
    //预警
    private TextView alertBar;
    //逐小时预报、多天预报、生活指数、好服务
    private RecyclerView hourlyRecyclerView;
    private RecyclerView dayRecyclerView;
    private ListView lifeInfoListView;
    private RecyclerView goodServiceRecyclerView;
    /**
     * Kept as a field so the switch listener can call notifyDataSetChanged on the adapter in use.
     */
    private WeatherLifeItemAdapter lifeItemAdapter;

    /**
     * Must be set before load runs; execute dereferences currentCityInfo and throws
     * NullPointerException without it.
     */
    public void setCurrentCityInfo(CityManagerInfo currentCityInfo) {
        this.currentCityInfo = currentCityInfo;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_weather_detail;
    }

    @Override
    protected void initComponents(View view) {
        realtimeTempTxt = (TextView) view.findViewById(R.id.realtime_temp_txt);
        realtimeWeatherImg = (ImageView) view.findViewById(R.id.realtime_weather_img);
        realtimeWeatherTxt = (TextView) view.findViewById(R.id.realtime_weather_txt);
        realtimeWindTxt = (TextView) view.findViewById(R.id.realtime_wind_txt);
        realtimeHumidityTxt = (TextView) view.findViewById(R.id.realtime_humidity_txt);
        realtimeTimeTxt = (TextView) view.findViewById(R.id.realtime_time_txt);
        pm25Txt = (TextView) view.findViewById(R.id.pm25_txt);
        alertBar = (TextView) view.findViewById(R.id.weather_alert_bar);
        // showWeather shows the bar only when weatherInfo has alerts; the list is copied into an
        // ArrayList so putExtra receives a Serializable.
        alertBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WeatherAlertActivity.class);
                intent.putExtra(QpDroidActivity.INTENT_KEY_DETAIL, new ArrayList<AlertInfo>(weatherInfo.getAlertInfoList()));
                startActivity(intent);
            }
        });
        hourlyRecyclerView = (RecyclerView) view.findViewById(R.id.hourly_forecast_recycler);
        // Both forecast rows scroll horizontally; their adapters are set in showWeather once data
        // exists.
        hourlyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dayRecyclerView = (RecyclerView) view.findViewById(R.id.day_weather_recycler);
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        lifeInfoListView = (ListView) view.findViewById(R.id.life_info_list);
        //好服务：标题、地址、图标三个数组按下标对应
        goodServiceRecyclerView = (RecyclerView) view.findViewById(R.id.good_service_recycler);
        goodServiceRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        goodServiceRecyclerView.addItemDecoration(new AroundItemDecoration(3));
        String[] titles = getResources().getStringArray(R.array.good_service_titles);
        String[] urls = getResources().getStringArray(R.array.good_service_urls);
        TypedArray icons = getResources().obtainTypedArray(R.array.good_service_icons);
        List<GoodServiceInfo> goodServiceInfos = new ArrayList<>();
        // The loop length comes from titles, so urls must have at least as many entries;
        // getResourceId gives 0 for a missing icon.
        for (int i = 0; i < titles.length; i++) {
            goodServiceInfos.add(new GoodServiceInfo(icons.getResourceId(i, 0), titles[i], urls[i]));
        }
        // The TypedArray is released after its last read and must not be used again.
        icons.recycle();
        goodServiceRecyclerView.setAdapter(new WeatherGoodServiceAdapter(goodServiceInfos, new WeatherGoodServiceAdapter.OnItemViewClick() {
            @Override
            public void onItemClick(GoodServiceInfo goodServiceInfo) {
                X5WebActivity.startWebActivity(getActivity(), goodServiceInfo.loadUrl, goodServiceInfo.title);
            }
        }));
    }

    @Override
    protected void load() {
        // queryWeatherWorker is a field, so every load hands executeTask the same worker object.
        executeTask(queryWeatherWorker);
    }

    // 查询天气
    private AsyncWorker<List<WeatherInfo>> queryWeatherWorker = new AsyncWorker<List<WeatherInfo>>() {
        @Override
        public List<WeatherInfo> execute() throws Exception {
            // The list produced here is what callback receives; only its first entry is used.
            return weatherService.queryWeather(currentCityInfo.getCode());
        }

        @Override
        public void callback(List<WeatherInfo> weatherInfos) throws Exception {
            // getActivity() is null once the fragment is detached, so a late result is dropped
            // instead of touching views; a null or empty list leaves the page as it was.
            if (weatherInfos != null && !weatherInfos.isEmpty() && getActivity() != null) {
                weatherInfo = weatherInfos.get(0);
                showWeather();
                //当前显示的页面加载完成后更新主页面背景
                ImageView weatherBgImg = (ImageView) getActivity().findViewById(R.id.weather_bg_img);
                // The background view belongs to the activity's layout, not this fragment's, so it
                // may be absent; an off-screen page skips the change so it does not replace the
                // shown page's background.
                if (isVisible && weatherBgImg != null) {
                    ImageLoader.getInstance().displayImage(getBackgroundImgUrl(), new BgImageViewAware(weatherBgImg));
                }
            }
        }
    };

    private void showWeather() {
        RealTimeInfo realTimeInfo = weatherInfo.getRealTimeInfo();
        // Each section is skipped when its part of the data is null, keeping whatever the layout
        // shows.
        if (realTimeInfo != null) {
            realtimeTempTxt.setText(getString(R.string.detail_temp_format, realTimeInfo.getTemperature()));
            realtimeWeatherTxt.setText(realTimeInfo.getWeather());
            // The current hour, 0 to 23 as text, is passed with the image code to pick the
            // drawable.
            realtimeWeatherImg.setImageDrawable(WeatherUtils.getWeatherDrawable(getActivity(), realTimeInfo.getImg(),
                    String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))));
            realtimeWindTxt.setText(realTimeInfo.getWindDirect() + " " + realTimeInfo.getWindPower());
            realtimeHumidityTxt.setText(getString(R.string.detail_humidity_format, realTimeInfo.getHumidity()));
            realtimeTimeTxt.setText(getString(R.string.detail_time_format, realTimeInfo.getTime()));
        }
        PM25Info pm25Info = weatherInfo.getPm25Info();
        if (pm25Info != null) {
            pm25Txt.setText(getString(R.string.detail_pm25_format, pm25Info.getPm25(), pm25Info.getQuality()));
        }
        //有预警时显示预警条
        List<AlertInfo> alertInfos = weatherInfo.getAlertInfoList();
        if (alertInfos != null && !alertInfos.isEmpty()) {
            // Only the first alert is summarised on the bar; the click passes the whole list.
            AlertInfo alertInfo = alertInfos.get(0);
            alertBar.setText(getString(R.string.detail_alert_format, alertInfo.getAlarmTp1(), alertInfo.getAlarmTp2()));
            alertBar.setVisibility(View.VISIBLE);
        } else {
            alertBar.setVisibility(View.GONE);
        }
        hourlyRecyclerView.setAdapter(new WeatherHourlyForecastAdapter(getActivity(), weatherInfo.getHourlyForecastInfoList()));
        //温度曲线按整个列表的最低和最高温度缩放
        List<HistoryWeather.HistoryBean> dayWeatherList = weatherInfo.getDayWeatherList();
        int lowestTem = Integer.MAX_VALUE;
        int highestTem = Integer.MIN_VALUE;
        for (HistoryWeather.HistoryBean historyBean : dayWeatherList) {
            if (historyBean.getInfo() == null) {
                continue;
            }
            // Index 2 of each day and night list is parsed as the temperature; a non-numeric value
            // throws NumberFormatException and stops showWeather. Example: entries 5/12 and -1/8
            // give lowest -1 and highest 12.
            for (List<String> weather : new List[]{historyBean.getInfo().getDay(), historyBean.getInfo().getNight()}) {
                if (weather != null) {
                    int tem = Integer.parseInt(weather.get(2));
                    lowestTem = Math.min(lowestTem, tem);
                    highestTem = Math.max(highestTem, tem);
                }
            }
        }
        // With no usable entry, lowest is still MAX_VALUE and highest MIN_VALUE; both are reset to
        // 0 so the adapter never scales by that span.
        if (lowestTem > highestTem) {
            lowestTem = highestTem = 0;
        }
        dayRecyclerView.setAdapter(new WeatherDayListAdapter(getActivity(), dayWeatherList, lowestTem, highestTem));
        // Life indices go last because showLifeInfo also sets the list height.
        showLifeInfo(weatherInfo.getLifeInfo());
    }

    /**
     * 生活指数：数据里有的指数各一项，点开关切换
     */
    private void showLifeInfo(LifeInfo lifeInfo) {
        List<LifeInfoSwitch> lifeInfoSwitches = new ArrayList<>();
        if (lifeInfo != null) {
            // The array order fixes the type numbers, chuanyi 1 through diaoyu 7; a null index is
            // skipped without shifting the others, so with ganmao null yundong still gets type 4.
            List[] indices = {lifeInfo.getChuanyi(), lifeInfo.getZiwaixian(), lifeInfo.getGanmao(), lifeInfo.getYundong(),
                    lifeInfo.getXiche(), lifeInfo.getKongtiao(), lifeInfo.getDiaoyu()};
            for (int i = 0; i < indices.length; i++) {
                if (indices[i] != null) {
                    //类型从1开始，顺序同LifeInfoSwitch
                    lifeInfoSwitches.add(LifeInfoSwitch.initLifeInfoSwitchData(getActivity(), i + 1, indices[i]));
                }
            }
        }
        // A new adapter per call; the listener flips the tapped item's switch and redraws from the
        // same lifeInfoSwitches.
        lifeItemAdapter = new WeatherLifeItemAdapter(getActivity(), R.layout.adapter_life_info_item, lifeInfoSwitches);
        lifeItemAdapter.setOnLifeSwitchClickListener(new WeatherLifeItemAdapter.OnLifeSwitchClickListener() {
            @Override
            public void onSwitchClick(LifeInfoSwitch lifeInfoSwitch) {
                lifeInfoSwitch.setSwitch(!lifeInfoSwitch.isSwitch());
                lifeItemAdapter.notifyDataSetChanged();
            }
        });
        lifeInfoListView.setAdapter(lifeItemAdapter);
        //列表在ScrollView里，高度按全部条目计算
        int height = 0;
        // Each row is measured unconstrained and its divider added; e.g. three 60px rows with 1px
        // dividers sum to 183px.
        for (int i = 0; i < lifeItemAdapter.getCount(); i++) {
            View itemView = lifeItemAdapter.getView(i, null, lifeInfoListView);
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += itemView.getMeasuredHeight() + lifeInfoListView.getDividerHeight();
        }
        ViewGroup.LayoutParams params = lifeInfoListView.getLayoutParams();
        params.height = height;
        lifeInfoListView.setLayoutParams(params);
    }

    /**
     * 背景图地址（天气数据里的图片地址），未查询到天气时为null
     */
    public String getBackgroundImgUrl() {
        return weatherInfo == null ? null : weatherInfo.getWeatherImgUrl();
    }

    /**
     * 分享用的今天天气：白天和夜间天气及温度
     */
    public String getShareWeatherMessage() {
        if (weatherInfo == null) {
            return "";
        }
        // The date string uses the default locale and time zone, and an entry matches only if its
        // date string equals it exactly.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (HistoryWeather.HistoryBean historyBean : weatherInfo.getDayWeatherList()) {
            if (today.equals(historyBean.getDate()) && historyBean.getInfo() != null) {
                // day and night are used without null checks; index 1 is the weather text and
                // index 2 the same temperature showWeather parses.
                List<String> day = historyBean.getInfo().getDay();
                List<String> night = historyBean.getInfo().getNight();
                //白天夜间相同时只说一次，如"晴"，否则"晴转多云"
                String weather = day.get(1).equals(night.get(1)) ? day.get(1) : day.get(1) + "转" + night.get(1);
                // The format gets the weather text, then the night temperature, then the day
                // temperature, e.g. 晴转多云, 3, 12.
                return getString(R.string.detail_share_format, weather, night.get(2), day.get(2));
            }
        }
        // No entry for today, such as a list that starts tomorrow, gives an empty string, as a
        // missing weatherInfo does.
        return "";
    }
}
