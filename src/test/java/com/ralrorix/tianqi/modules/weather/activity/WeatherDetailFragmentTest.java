/*
 * Checks the details page the main screen builds for the located city: real-time temperature and
 * PM2.5 text, the hourly and daily forecast lists, the life index toggles, the alert bar and the
 * service list. The city is set in @Before, before the activity starts, and the page is read only
 * after its temperature text is filled and it has been laid out. Taps are checked by the intents
 * they start: WeatherAlertActivity with the city's alerts and X5WebActivity with a service's page.
 */
package com.ralrorix.tianqi.modules.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.ServerRule;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;
import com.zalvotia.X5WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The details page of the located city (深圳, which has an alert), as the main screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void locate() {
        // Set before every test so the activity locates this city when it starts.
        System.setProperty("baidu.location.city", "深圳市");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCitysWeather() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        // The findViewById check comes first because the view may not exist yet, and text would
        // then throw.
        AsyncWork.waitFor(15, () -> page.findViewById(R.id.realtime_temp_txt) != null
                && !text(page, R.id.realtime_temp_txt).isEmpty());
        // Layout makes the recycler and list views create the child rows counted below.
        AsyncWork.layout(page);
        assertEquals("深圳", text(page, R.id.city_name));
        assertTrue(text(page, R.id.pm25_txt).startsWith("PM2.5 "));

        RecyclerView hours = page.findViewById(R.id.hourly_forecast_recycler);
        // One child per hourly entry and, below, one per day, the daily list starting with
        // yesterday and then today.
        assertEquals(24, hours.getChildCount());
        RecyclerView days = page.findViewById(R.id.day_weather_recycler);
        assertEquals(7, days.getChildCount());
        assertEquals("昨天", text(days.getChildAt(0), R.id.week_day_txt));
        assertEquals("今天", text(days.getChildAt(1), R.id.week_day_txt));
        // yesterday is 多云 (code 2) by day at 31° and by night at 26°: the day and night icons
        assertSame(activity.getDrawable(R.mipmap.iclockweather_w2).getConstantState(),
                ((ImageView) days.getChildAt(0).findViewById(R.id.id_day_icon_iv)).getDrawable().getConstantState());
        assertSame(activity.getDrawable(R.mipmap.iclockweather_w2_night).getConstantState(),
                ((ImageView) days.getChildAt(0).findViewById(R.id.id_night_icon_iv)).getDrawable().getConstantState());

        // seven indices, each switched on; a tap on a toggle flips it
        ListView lifeList = page.findViewById(R.id.life_info_list);
        assertEquals(7, lifeList.getChildCount());
        View toggle = lifeList.getChildAt(0).findViewById(R.id.life_info_edit_item_checkbox);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        // The page is laid out again and the first toggle looked up afresh, since its row may be
        // rebound after the click.
        AsyncWork.layout(page);
        assertFalse(lifeList.getChildAt(0).findViewById(R.id.life_info_edit_item_checkbox).isSelected());

        // the alert bar opens the alert list with the city's alert
        View alertBar = page.findViewById(R.id.weather_alert_bar);
        assertEquals(View.VISIBLE, alertBar.getVisibility());
        assertEquals("大风蓝色预警", ((TextView) alertBar).getText().toString());
        alertBar.performClick();
        Intent alerts = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherAlertActivity.class.getName(), alerts.getComponent().getClassName());
        // The extra must be a List holding just this city's one alert.
        assertEquals(1, ((List<?>) alerts.getSerializableExtra("intent_key_detail")).size());

        // a service opens its web page
        ViewGroup services = page.findViewById(R.id.good_service_recycler);
        // Only the first service is tapped; the URL it must open is checked below.
        services.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/today/", web.getStringExtra(X5WebActivity.URL_INTENT_KEY));
    }
}
