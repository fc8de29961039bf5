/*
 * Shows a swipeable weather page for each saved city, with the city name and a blurred background
 * on top, and keeps that list filled from location, storage and server calls. When the saved list
 * comes back empty, the location service is started and mListener's result drives a chain of
 * AsyncWorkers: getCityWorker resolves the city, queryWeatherWork builds saveCityInfo,
 * saveCityWorker stores it, and queryCityManagerWorker reloads the list into cityManagerInfo.
 * These workers pass data only through shared fields (locationCityName, locationCityInfo,
 * saveCityInfo, locationState, selectCityPosition), so each one expects the previous step to have
 * set its field. The screen also shares the current page as text, opens city management and
 * settings, checks once for a newer app version, and can enqueue an APK download.
 */
package com.ralrorix.tianqi.modules.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvotia.X5WebActivity;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.ApplicationUtils;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.Application;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.model.VersionInfo;
import com.ralrorix.tianqi.modules.city.activity.CityManagerActivity;
import com.ralrorix.tianqi.modules.city.model.CityInfo;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;
import com.ralrorix.tianqi.modules.main.adapter.WeatherViewPagerAdapter;
import com.ralrorix.tianqi.modules.user.service.VersionService;
import com.ralrorix.tianqi.modules.weather.activity.WeatherDetailFragment;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;
import com.ralrorix.tianqi.modules.weather.service.WeatherService;
import com.ralrorix.tianqi.services.LocationService;
import com.ralrorix.tianqi.utils.AlertUtils;
import com.ralrorix.tianqi.utils.PermissionHelper;
import com.ralrorix.tianqi.widgets.BgImageViewAware;
import com.ralrorix.tianqi.widgets.viewpager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  天气详情页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getName();
    //定义转发key
    private final int REQUEST_CODE_CITY_MANAGER = 1;
    //定位权限请求码，这个码是自定义的一个int值，只要业务中唯一就可以
    private final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    //天气顶部标签
    private ImageView addCityImg;
    private ImageView titleBarSharedBtn;
    private TextView headerCityNameTxt;
    private ImageView weatherBgImg;
    //天气详情适配器
    private WeatherViewPagerAdapter weatherViewPagerAdapter;
    //天气详情
    private ViewPager weatherViewPager;
    /**
     * Page dots bound to weatherViewPager again after every list refresh in cityManagerInfo,
     * because the page count changes.
     */
    private CirclePageIndicator circlePageIndicator;
    /**
     * Hidden while the blank trailing page (empty name) is selected and shown for real cities.
     */
    View topBar;
    /**
     * Built in onCreate and used by onPageSelected, so the background shows the blurred night
     * drawable while loading, for an empty URL, or when loading fails.
     */
    private DisplayImageOptions imageOptions;
    //天气逻辑层操作类
    private CityService cityService;
    /**
     * Used only by queryWeatherWork, which queries by the code in locationCityInfo.
     */
    private WeatherService weatherService = new WeatherService();
    //版本更迭服务
    private VersionService versionService = new VersionService();
    //权限使用
    private PermissionHelper mPermissionHelper;
    //权限所需（这里只有定位）
    final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    //设置按钮
    private ImageView gotoSettingBtn;
    // 定位相关
    private LocationService locationService;
    /**
     * Stays true after the first location failure, so the open-settings dialog from the location
     * listener appears at most once per activity instance even when failed callbacks repeat.
     */
    private boolean isPermissionDialogShown = false;
    /**
     * 0 means no location result yet, 1 means a city name was found, 2 means location failed; with
     * 2, saveCityWorker skips saving and cityManagerInfo shows a fallback list instead of starting
     * location again.
     */
    private int locationState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);
        //背景图加载配置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_fine_night_blur)
                .showImageForEmptyUri(R.drawable.bg_fine_night_blur).showImageOnFail(R.drawable.bg_fine_night_blur)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .build();
        // Needs the activity Context, so it is created here rather than at field initialisation
        // like the other services.
        cityService = new CityService(this);
        //主页头部标签
        topBar = findViewById(R.id.weather_detail_view_top_bar_includer);
        //分享标签
        titleBarSharedBtn = (ImageView) findViewById(R.id.title_bar_shared_btn);
        // All three header buttons share this activity's onClick, which switches on the view id.
        titleBarSharedBtn.setOnClickListener(this);
        //天气更多的按钮
        gotoSettingBtn = (ImageView) findViewById(R.id.goto_setting_img_icon);
        gotoSettingBtn.setOnClickListener(this);
        //天气背景图标
        weatherBgImg = (ImageView) findViewById(R.id.weather_bg_img);
        //天气切换和城市名称
        headerCityNameTxt = findTextViewById(R.id.city_name);
        //城市切换标签
        addCityImg = (ImageView) findViewById(R.id.add_city);
        addCityImg.setOnClickListener(this);
        //天气切换的View
        weatherViewPager = (ViewPager) findViewById(R.id.weather_detail_view_pager);
        //切换页面时更新城市名称和背景
        weatherViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is null until the first city list reaches cityManagerInfo, so swipes
                // before that do nothing.
                if (weatherViewPagerAdapter != null) {
                    // Position indexes the adapter's list directly; that list can end with the
                    // empty placeholder entry added by cityManagerInfo.
                    CityManagerInfo cityManagerInfo = weatherViewPagerAdapter.getCityManagerInfoList().get(position);
                    // Only the placeholder entry has an empty name, so selecting it hides the city
                    // header completely.
                    if (TextUtils.isEmpty(cityManagerInfo.getName())) {
                        topBar.setVisibility(View.GONE);
                    } else {
                        topBar.setVisibility(View.VISIBLE);
                        headerCityNameTxt.setText(cityManagerInfo.getName());
                        WeatherDetailFragment detailFragment = (WeatherDetailFragment) weatherViewPagerAdapter.getItem(position);
                        if (detailFragment != null) {
                            // BgImageViewAware puts the loaded image into weatherBgImg; the URL
                            // comes from the fragment shown on that page.
                            ImageLoader.getInstance().displayImage(detailFragment.getBackgroundImgUrl(), new BgImageViewAware(weatherBgImg), imageOptions);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //天气详情页面轮播点
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.screen_indicator);
        // First load of saved cities; its callback also starts the one-time version check and may
        // start location when nothing is saved.
        executeTask(queryCityManagerWorker);


        //添加旋转
        ImageView top = (ImageView) findViewById(R.id.top_news_star);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_star_animation);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed rather than easing at each
        // loop.
        animation.setInterpolator(lin);
        top.startAnimation(animation);//开始动画
        findViewById(R.id.top_news_star_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the news page in the in-app web activity with the given page title.
                X5WebActivity.startWebActivity(MainActivity.this, "http://news.example/today/", "今日必看");
            }
        });
    }

    /**
     * 定位监听回调
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A server-error location type is handled like a null result: state 2, then the city
            // lookup runs with the previous name.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (StringUtils.isNotEmpty(location.getCity())) {
                    // Drops a trailing 市 before the lookup, so "杭州市" becomes "杭州"; a name without
                    // that ending is used unchanged.
                    if (location.getCity().substring(location.getCity().length() - 1, location.getCity().length()).equals("市")) {
                        locationCityName = location.getCity().substring(0, location.getCity().length() - 1);
                    } else {
                        locationCityName = location.getCity();
                    }
                    //定位到了
                    locationState = 1;
                    // Resolves locationCityName to a CityInfo, which then drives the weather
                    // query.
                    executeTask(getCityWorker);
                } else {
                    // A result without a city name counts as failure.
                    locationState = 2;
                    if (!isPermissionDialogShown) {
                        isPermissionDialogShown = true;
                        AlertUtils.alert(MainActivity.this, "定位失败，请先打开定位权限", R.string.open_label, R.string.cancel_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //调转系统设置
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }, null);
                    }
                    // Runs even after failure, so the lookup uses the last name held, which is
                    // "北京" from the field initialiser if no city was ever found.
                    executeTask(getCityWorker);
                }
            } else {
                // Same failure path, but without the settings dialog.
                locationState = 2;
                executeTask(getCityWorker);
            }
        }
    };

    @Override
    protected void onStop() {
        // Unregisters before stopping so mListener gets no more results while the activity is
        // hidden; onStart registers it again.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched on every start from the Application; onStop relies on this field having been set
        // here.
        locationService = ((Application) getApplication()).locationService;
        locationService.registerListener(mListener);
        // The "from" extra picks the location option: 0 (or no extra) uses the default client
        // option, 1 uses getOption(), and any other value keeps the option already set.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    /**
     * Starting value, used by getCityWorker whenever no located city name has replaced it.
     */
    private String locationCityName = "北京";
    // 城市
    private CityInfo locationCityInfo;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goto_setting_img_icon:
                Intent intentSetting = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.title_bar_shared_btn:
                // Sharing needs a page, so it does nothing until the adapter exists.
                if (weatherViewPagerAdapter != null && weatherViewPager != null) {
                    WeatherDetailFragment detailFragment =
                            (WeatherDetailFragment) weatherViewPagerAdapter
                                    .getItem(weatherViewPager.getCurrentItem());
                    if (detailFragment != null) {
                        CityManagerInfo cityManagerInfo
                                = weatherViewPagerAdapter.getCityManagerInfoList().get(weatherViewPager.getCurrentItem());
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "分享");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "【晴朗天气】" + cityManagerInfo.getName() + " "
                                + detailFragment.getShareWeatherMessage() + "（晴朗天气：一款超过8000万用户使用的天气软件，精准定位及时推送，分钟级天气预报，实时监测阴晴雨雪，马上体验：http://t.cn/RK9Xlnz）");
                        // Marks the share intent with FLAG_ACTIVITY_NEW_TASK before wrapping it in
                        // the chooser below.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, "分享天气给好友"));
                    }
                }
                break;
            case R.id.add_city:
                Intent intent = new Intent(MainActivity.this, CityManagerActivity.class);
                // The chosen position and edited list come back in onActivityResult under
                // REQUEST_CODE_CITY_MANAGER.
                startActivityForResult(intent, REQUEST_CODE_CITY_MANAGER);
                break;
        }
    }


    // 查询天气
    private AsyncWorker<List<WeatherInfo>> queryWeatherWork = new AsyncWorker<List<WeatherInfo>>() {

        @Override
        public List<WeatherInfo> execute() throws Exception {
            // locationCityInfo must already be set by getCityWorker's callback before this runs.
            return weatherService.queryWeather(locationCityInfo.getCode());
        }

        @Override
        public void callback(List<WeatherInfo> weatherInfos) throws Exception {
            if (weatherInfos != null && !weatherInfos.isEmpty()) {
                // Location stops as soon as weather arrives, so no more location callbacks start
                // the chain again.
                locationService.stop();
                WeatherInfo weatherInfo = weatherInfos.get(0);
                List<HistoryWeather.HistoryBean> dayWeatherList = weatherInfo.getDayWeatherList();
                // Index 1 of the daily list is taken as today, so the list must hold at least two
                // entries.
                HistoryWeather.HistoryBean dayWeather = dayWeatherList.get(1);
                //当天白天/夜间的天气状况（[0]）和温度（[2]）
                String dayType = dayWeather.getInfo().getDay().get(0);
                String dayTemp = dayWeather.getInfo().getDay().get(2);
                String nightType = dayWeather.getInfo().getNight().get(0);
                String nightTemp = dayWeather.getInfo().getNight().get(2);
                // The new record is marked as both default and located, with view type 0, so the
                // default search in cityManagerInfo selects it.
                saveCityInfo = new CityManagerInfo();
                saveCityInfo.setCode(locationCityInfo.getCode());
                saveCityInfo.setName(locationCityInfo.getName());
                saveCityInfo.setDay(dayTemp);
                saveCityInfo.setNight(nightTemp);
                saveCityInfo.setIsDefault(true);
                saveCityInfo.setIsLocation(true);
                saveCityInfo.setItemViewType(0);
                saveCityInfo.setDayType(dayType);
                saveCityInfo.setNightType(nightType);
                headerCityNameTxt.setText(locationCityInfo.getName());
                // saveCityInfo must be assigned before this worker runs, because the worker reads
                // it from the field.
                executeTask(saveCityWorker, false);
            }
        }
    };
    // 保存数据
    private CityManagerInfo saveCityInfo;

    private AsyncWorker<Void> saveCityWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            // When location failed nothing is stored, but the callback still reloads the city
            // list.
            if (locationState != 2) {
                cityService.saveUserCity(saveCityInfo);
            }
            return null;
        }

        @Override
        public void callback(Void aVoid) throws Exception {
            // 查询前台城市列表
            executeTask(queryCityManagerWorker);
        }
    };
    // 城市查询
    private AsyncWorker<CityInfo> getCityWorker = new AsyncWorker<CityInfo>() {

        @Override
        public CityInfo execute() throws Exception {
            // Reads locationCityName as left by the location listener, or its starting value.
            return cityService.getCityInfo(locationCityName);
        }

        @Override
        public void callback(CityInfo cityInfo) throws Exception {
            // With no matching city, the user is sent to pick one by hand; the result returns
            // through onActivityResult.
            if (cityInfo == null) {
                Intent intent = new Intent(MainActivity.this, CityManagerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CITY_MANAGER);
            } else {
                locationCityInfo = cityInfo;
                executeTask(queryWeatherWork, false);
            }
        }
    };
    private AsyncWorker<List<CityManagerInfo>> queryCityManagerWorker = new AsyncWorker<List<CityManagerInfo>>() {
        @Override
        public List<CityManagerInfo> execute() throws Exception {
            return cityService.queryCityManager();
        }

        @Override
        public void callback(List<CityManagerInfo> cityManagerInfos) throws Exception {
            // checkVersion makes the server version check run only after the first city list load
            // of this activity.
            if (!checkVersion) {
                executeTask(checkVersionWorker, false);
                checkVersion = true;
            }
            // addItem true adds the blank placeholder page at the end of a freshly loaded list.
            cityManagerInfo(cityManagerInfos, true);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only passes touch events to the default handling.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shows a city list in the pager and chooses the page; with addItem true, a blank
     * CityManagerInfo is added at the end. An empty list either starts location or becomes a
     * single-entry fallback, depending on locationState.
     */
    private void cityManagerInfo(List<CityManagerInfo> cityManagerInfos, boolean addItem) {
        if (cityManagerInfos == null || cityManagerInfos.isEmpty()) {
            // With nothing saved and no failed location yet, location is started and the method
            // returns without touching the pager; the location chain later reloads the list.
            if (locationState != 2) {
                // 未获取到定位的有效数据，开启定位数据，继续尝试获取
                locationService.start();
                return;
            } else {
                // 定位失败，显示原始数据加空页面
                cityManagerInfos = new ArrayList<>();
                cityManagerInfos.add(saveCityInfo);
            }
        }
        //设置更多城市，从切换到更多
        if (addItem)
            cityManagerInfos.add(new CityManagerInfo());
        // 设置默认选择
        if (selectCityPosition == -1) {
            // Runs only while no page has been chosen, and keeps the last default index: defaults
            // at 0 and 2 give 2.
            for (int i = 0; i < cityManagerInfos.size(); i++) {
                if (cityManagerInfos.get(i).isDefault()) {
                    selectCityPosition = i;
                }
            }
        }
        // The first list creates the adapter and attaches it; later lists replace the adapter's
        // data.
        if (weatherViewPagerAdapter != null) {
            weatherViewPagerAdapter.setList(cityManagerInfos);
        } else {
            weatherViewPagerAdapter = new WeatherViewPagerAdapter(getSupportFragmentManager(), cityManagerInfos);
            weatherViewPager.setAdapter(weatherViewPagerAdapter);
        }
        // Sets the offscreen limit to the page count so every page stays loaded; for example, 3
        // cities plus the blank page give a limit of 4.
        weatherViewPager.setOffscreenPageLimit(weatherViewPagerAdapter.getCount());
        circlePageIndicator.setViewPager(weatherViewPager);
        circlePageIndicator.notifyDataSetChanged();
        // onActivityResult may already have set selectCityPosition, in which case the default
        // search above is skipped.
        weatherViewPager.setCurrentItem(selectCityPosition);
        // 显示当前页面的城市名称（页面未切换时不会触发onPageSelected）
        headerCityNameTxt.setText(cityManagerInfos.get(weatherViewPager.getCurrentItem()).getName());
    }

    /**
     * -1 means no page chosen yet, which lets cityManagerInfo pick the default city.
     */
    private int selectCityPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from city management are handled; a cancel keeps the current
        // pages.
        if (requestCode == REQUEST_CODE_CITY_MANAGER && resultCode == RESULT_OK) {
            if (data != null) {
                // Position defaults to 0 when the result has no position extra; INTENT_KEY_DETAIL
                // and INTENT_KEY_ID come from the base class.
                selectCityPosition = data.getIntExtra(INTENT_KEY_DETAIL, 0);
                final List<CityManagerInfo> cityManagerInfos = (List<CityManagerInfo>) data.getSerializableExtra(INTENT_KEY_ID);
                // The worker just returns the list it was given, and its callback applies the list
                // through the same executeTask path as other loads.
                executeTask(new AsyncWorker<List<CityManagerInfo>>() {
                    @Override
                    public List<CityManagerInfo> execute() throws Exception {
                        return cityManagerInfos;
                    }

                    @Override
                    public void callback(List<CityManagerInfo> cityManagerInfos) throws Exception {
                        if (cityManagerInfos != null && !cityManagerInfos.isEmpty()) {
                            // addItem false adds no blank page to this returned list; an empty or
                            // null list is ignored.
                            cityManagerInfo(cityManagerInfos, false);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void handleRpcException(RpcException e) {
        super.handleRpcException(e);
    }


    /**
     * Starts false and is set after the first version check is started.
     */
    boolean checkVersion;

    // 获取服务器版本
    private AsyncWorker<VersionInfo> checkVersionWorker = new AsyncWorker<VersionInfo>() {
        @Override
        public VersionInfo execute() throws Exception {
            return versionService.getNewVersionInfo();
        }

        @Override
        public void callback(VersionInfo versionInfo) throws Exception {
            if (versionInfo != null) {
                // Compares integer version codes; for example, installed 12 against server 13
                // shows the dialog, while an equal or higher installed code shows nothing.
                int currentVersionCode = ApplicationUtils.getInstance(MainActivity.this).getAppVersionCode();
                if (currentVersionCode < versionInfo.getVersionCode()) {
                    AlertDialog alertDialog = null;
                    // An optional update shows "now" and "next time" buttons, with no action for
                    // the second; a forced update shows only the update button.
                    if (!versionInfo.isForce()) {
                        alertDialog = AlertUtils.alert(MainActivity.this,
                                versionInfo.getUpgradePoint(),
                                R.string.now_update_button,
                                R.string.next_time_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 启动更新
                                        if (StringUtils.isNotEmpty(versionInfo.getApkUrl())) {
                                            downloadNewVersion(versionInfo.getApkUrl());
                                        }
                                    }
                                }, null);
                    } else {
                        alertDialog = AlertUtils.alert(MainActivity.this,
                                versionInfo.getUpgradePoint(),
                                R.string.now_update_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 启动更新
                                        if (StringUtils.isNotEmpty(versionInfo.getApkUrl())) {
                                            downloadNewVersion(versionInfo.getApkUrl());
                                        }
                                    }
                                });
                    }
                    // Neither a touch outside nor the back key closes the dialog; keylistener
                    // handles back presses.
                    alertDialog.setCancelable(false);
                    // 点击非取消或确定按钮，屏蔽返回键
                    alertDialog.setOnKeyListener(keylistener);
                }
            }
        }
    };

    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the first press of the back key; repeated key events return false and go to
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; //默认返回 false
            }
        }
    };


    private void downloadNewVersion(String apkUrl) {
        // An empty URL only shows a failure toast; nothing is queued.
        if (StringUtils.isEmpty(apkUrl)) {
            makeToast("下载失败");
        } else {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            //设置下载网络
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); // 只允许wifi下载
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 设置下载进度条和完成通知
            request.setMimeType("application/vnd.android.package-archive"); // 下载文件的类型
            request.allowScanningByMediaScanner(); // 表示允许MediaScanner扫描到这个文件，默认不允许
            request.setVisibleInDownloadsUi(true);
            request.setTitle("下载");
            request.setDescription(getString(R.string.app_name) + "正在下载");
            // 设置下载的路径
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "WeatherDown");
            long reference = downloadManager.enqueue(request); // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，通过该id可以取消任务，重启任务等等
            makeToast(getString(R.string.app_name) + "开始下载");
            // Keeps the queue id in the app preferences through the base class helper.
            helper.getPreferences().setDownloadId(reference);
        }
    }

    /**
     * @return 返回true表示没有改权限
     */
    private boolean lacksPermission(String permission) {
        // Returns true when the permission is denied; any other result returns false.
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            // An empty result array counts as denial, and only the first result is checked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Unlike the dialog in mListener, this one is not limited by
                // isPermissionDialogShown and shows on every denial.
                AlertUtils.alert(MainActivity.this, "定位失败，请先打开定位权限", R.string.open_label, R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调转系统设置
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }, null);
            }
        }
    }
}
