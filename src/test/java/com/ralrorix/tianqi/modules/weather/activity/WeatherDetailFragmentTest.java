package com.ralrorix.tianqi.modules.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;
import com.zalvotia.X5WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.WeatherServer;

/**
 * The details page of the located city (深圳, which has an alert), as the main screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailFragmentTest {

    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = new WeatherServer(0);
        server.start();
        System.setProperty("tianqi.server", server.getUrl());
        System.setProperty("baidu.location.city", "深圳市");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tianqi.server");
        System.clearProperty("baidu.location.city");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the screen out and runs the main looper, as a frame would. */
    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void showsTheCitysWeather() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 15000;
        while (page.findViewById(R.id.realtime_temp_txt) == null || text(page, R.id.realtime_temp_txt).isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        layout(page);
        assertEquals("深圳", text(page, R.id.city_name));
        assertTrue(text(page, R.id.pm25_txt).startsWith("PM2.5 "));

        RecyclerView hours = page.findViewById(R.id.hourly_forecast_recycler);
        assertEquals(24, hours.getChildCount());
        RecyclerView days = page.findViewById(R.id.day_weather_recycler);
        assertEquals(7, days.getChildCount());
        assertEquals("昨天", text(days.getChildAt(0), R.id.week_day_txt));
        assertEquals("今天", text(days.getChildAt(1), R.id.week_day_txt));

        // seven indices, each switched on; a tap on a toggle flips it
        ListView lifeList = page.findViewById(R.id.life_info_list);
        assertEquals(7, lifeList.getChildCount());
        View toggle = lifeList.getChildAt(0).findViewById(R.id.life_info_edit_item_checkbox);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        layout(page);
        assertFalse(lifeList.getChildAt(0).findViewById(R.id.life_info_edit_item_checkbox).isSelected());

        // the alert bar opens the alert list with the city's alert
        View alertBar = page.findViewById(R.id.weather_alert_bar);
        assertEquals(View.VISIBLE, alertBar.getVisibility());
        assertEquals("大风蓝色预警", ((TextView) alertBar).getText().toString());
        alertBar.performClick();
        Intent alerts = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherAlertActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals(1, ((List<?>) alerts.getSerializableExtra("intent_key_detail")).size());

        // a service opens its web page
        ViewGroup services = page.findViewById(R.id.good_service_recycler);
        services.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/today/", web.getStringExtra(X5WebActivity.URL_INTENT_KEY));
    }
}
