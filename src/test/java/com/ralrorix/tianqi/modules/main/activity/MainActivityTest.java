/*
 * Starts the main screen with different values of the "baidu.location.city" system property and
 * different saved cities, then checks the city name in the top bar, what CityService has saved and
 * how many pages the pager has. Tests that go through the city manager feed its result back with
 * receiveResult: a list of CityManagerInfo under "intent_key_id" and an int under
 * "intent_key_detail". Other tests cover reloading the news page after a load error and the text
 * sent by the share button.
 */
package com.ralrorix.tianqi.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.ServerRule;
import com.ralrorix.tianqi.modules.city.activity.CityManagerActivity;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;
import com.ralrorix.tianqi.modules.weather.X5Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen against the stand-in weather server, with the location stand-in's city.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the main screen and waits for its pages. */
    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.weather_detail_view_pager);
        // The wait ends once the pager has an adapter, with a limit of 15; callers read pages and
        // the top bar only after this.
        AsyncWork.waitFor(15, () -> pager.getAdapter() != null);
        return activity;
    }

    /**
     * Reads the text of the TextView with the given id anywhere under view; it throws if no view
     * has that id or the view is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The counts asserted with this fit one page per shown city plus the news page: 2 with one
     * city, 3 with two.
     */
    private static int pages(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.weather_detail_view_pager)).getAdapter().getCount();
    }

    @Test
    public void locatedCityIsSavedAndShown() throws Exception {
        // The located name carries the 市 suffix, while the bar and the saved record use 北京 without
        // it.
        System.setProperty("baidu.location.city", "北京市");
        MainActivity activity = start();
        assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.city_name));
        List<CityManagerInfo> saved = new CityService(activity).queryCityManager();
        assertEquals(1, saved.size());
        assertEquals("101010100", saved.get(0).getCode());
        assertTrue(saved.get(0).isDefault() && saved.get(0).isLocation());
        assertEquals(2, pages(activity));
    }

    @Test
    public void locationFailureShowsBeijingUnsaved() throws Exception {
        // This test sets no location city itself; the screen still shows 北京, but CityService must
        // save nothing.
        MainActivity activity = start();
        assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.city_name));
        assertTrue(new CityService(activity).queryCityManager().isEmpty());
        assertEquals(2, pages(activity));
    }

    @Test
    public void newsPageLoadsTheFailedPageAgainOnTap() throws Exception {
        MainActivity activity = start();
        AsyncWork.waitFor(15, () -> activity.findViewById(R.id.web_view) != null);
        WebView web = activity.findViewById(R.id.web_view);
        String failed = X5Fragment.NEWS_URL + "more";
        // Calls the client's four-argument onReceivedError with a host lookup failure for a URL
        // under NEWS_URL, which must hide the web view.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", failed);
        assertEquals(View.GONE, web.getVisibility());
        activity.findViewById(R.id.load_error_layout).performClick();
        assertEquals(failed, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void savedCitiesGiveOnePageEachAndTheBarFollowsThePager() throws Exception {
        CityService cityService = new CityService(RuntimeEnvironment.getApplication());
        // Saved before start() so the main screen builds its pages from them; only 上海 is marked
        // default.
        cityService.saveUserCity(city("101010100", "北京", false));
        cityService.saveUserCity(city("101020100", "上海", true));
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        ViewPager pager = activity.findViewById(R.id.weather_detail_view_pager);
        assertEquals(3, pages(activity));
        // the default city is shown first
        assertEquals(1, pager.getCurrentItem());
        assertEquals("上海", text(decor, R.id.city_name));
        // the city manager returns the city already shown: the bar still names it
        activity.findViewById(R.id.add_city).performClick();
        // getNextStartedActivityForResult returns the launch request, so receiveResult below is
        // matched to the city manager launch.
        Intent manager = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<CityManagerInfo> cities = cityService.queryCityManager();
        // The returned list is the saved cities followed by an empty CityManagerInfo, the same
        // shape as in the unknown-city test.
        cities.add(new CityManagerInfo());
        shadowOf(activity).receiveResult(manager, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_detail", 1).putExtra("intent_key_id", (Serializable) cities));
        AsyncWork.finish(activity);
        assertEquals("上海", text(decor, R.id.city_name));
        pager.setCurrentItem(0);
        assertEquals("北京", text(decor, R.id.city_name));
        // the news page has no top bar
        pager.setCurrentItem(2);
        assertEquals(View.GONE, activity.findViewById(R.id.weather_detail_view_top_bar_includer).getVisibility());
    }

    @Test
    public void unknownLocatedCityOpensTheCityManagerWhoseListIsShown() throws Exception {
        System.setProperty("baidu.location.city", "桂林市");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rather than waiting for the pager as start() does, this waits until an activity has been
        // started for a result.
        AsyncWork.waitFor(15, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent manager = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityManagerActivity.class.getName(), manager.getComponent().getClassName());
        ArrayList<CityManagerInfo> cities = new ArrayList<>();
        cities.add(city("101020100", "上海", false));
        cities.add(new CityManagerInfo());
        shadowOf(activity).receiveResult(manager, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_detail", 0).putExtra("intent_key_id", cities));
        AsyncWork.finish(activity);
        assertEquals("上海", text(activity.getWindow().getDecorView(), R.id.city_name));
        assertEquals(2, pages(activity));
    }

    /**
     * Builds a saved-city record with fixed weather fields (30 and 20 degrees, types "1", order
     * "1"); only the code, name and default flag vary.
     */
    private static CityManagerInfo city(String code, String name, boolean isDefault) {
        CityManagerInfo info = new CityManagerInfo();
        info.setCode(code);
        info.setName(name);
        info.setDay("30");
        info.setNight("20");
        info.setDayType("1");
        info.setNightType("1");
        info.setIsDefault(isDefault);
        info.setOrder("1");
        return info;
    }

    @Test
    public void shareSendsCityAndTodaysWeather() throws Exception {
        System.setProperty("baidu.location.city", "北京市");
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        // Sharing waits until the real-time temperature has text, so the message is built from
        // loaded weather.
        AsyncWork.waitFor(15, () -> text(decor, R.id.realtime_temp_txt).length() > 0);
        activity.findViewById(R.id.title_bar_shared_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // 北京's record: yesterday 多云转晴 14~25, today 晴 15~27
        assertTrue(message, message.contains("北京 今天晴，15°~27°"));
    }
}
