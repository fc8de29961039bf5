/*
 * Drives the city search screen under Robolectric with the ServerRule in place, checking which of
 * the hot-city grid, result list, no-result text and clear button are visible as the query
 * changes. Both tests end by picking a city and reading the CityManagerInfo the activity returns
 * under "intent_key_detail" in its result intent. Each change to the query and each pick is
 * followed by AsyncWork.finish before anything is asserted.
 */
package com.ralrorix.tianqi.modules.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.ServerRule;
import com.ralrorix.tianqi.modules.city.model.CityInfo;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryCityActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Scans the list's adapter in order, casting each item to CityInfo, and returns the index of
     * the first whose name equals the given one, or -1 when none does; with 上海 as the third item
     * it returns 2. Calling equals on the given name keeps an item with a null name from throwing.
     */
    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CityInfo) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void findAndAddCity() throws Exception {
        // setup() takes the activity through create, start, resume and visible before any view is
        // looked up.
        QueryCityActivity activity = Robolectric.buildActivity(QueryCityActivity.class).setup().get();
        AsyncWork.finish(activity);
        GridView hotCities = activity.findViewById(R.id.hotCityGrid);
        ListView cities = activity.findViewById(R.id.cityList);
        View noCity = activity.findViewById(R.id.noCityText);
        View clear = activity.findViewById(R.id.queryCityExit);
        EditText query = activity.findViewById(R.id.queryCityText);
        assertEquals(View.VISIBLE, hotCities.getVisibility());
        assertEquals("北京", ((CityInfo) hotCities.getAdapter().getItem(0)).getName());

        // short pinyin
        query.setText("sh");
        AsyncWork.finish(activity);
        assertEquals(View.GONE, hotCities.getVisibility());
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Only membership is checked, not the index, so the order of the matches for "sh" can
        // change without failing the test.
        assertTrue(positionOf(cities, "上海") >= 0);

        // a name not in the database
        query.setText("火星城");
        AsyncWork.finish(activity);
        assertEquals(View.VISIBLE, noCity.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());

        // the clear button brings back the hot cities
        clear.performClick();
        AsyncWork.finish(activity);
        assertEquals("", query.getText().toString());
        assertEquals(View.GONE, noCity.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, hotCities.getVisibility());

        // a pick fetches the city's weather and returns it with today's temperatures
        query.setText("上海");
        AsyncWork.finish(activity);
        // The list must be laid out so that getChildAt returns a row view for the click.
        AsyncWork.layout(cities);
        int position = positionOf(cities, "上海");
        // The id passed is 0, so the position alone chooses the city.
        cities.performItemClick(cities.getChildAt(position), position, 0);
        AsyncWork.finish(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityManagerInfo city = (CityManagerInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_key_detail");
        // Code, name, both temperatures and the day type must all come from the fetch for the
        // picked city, and its view type must be 0.
        assertEquals("101020100", city.getCode());
        assertEquals("上海", city.getName());
        assertEquals("24", city.getDay());
        assertEquals("18", city.getNight());
        assertEquals("2", city.getDayType());
        assertEquals(0, city.getItemViewType());
    }

    @Test
    public void hotCityPickReturnsItsWeather() throws Exception {
        QueryCityActivity activity = Robolectric.buildActivity(QueryCityActivity.class).setup().get();
        AsyncWork.finish(activity);
        GridView hotCities = activity.findViewById(R.id.hotCityGrid);
        // Laying out the grid first gives getChildAt(4) a cell to click.
        AsyncWork.layout(hotCities);
        // 杭州, the fifth hot city: today 中雨 25° by day, 阴 18° by night
        hotCities.performItemClick(hotCities.getChildAt(4), 4, 0);
        AsyncWork.finish(activity);
        CityManagerInfo city = (CityManagerInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_key_detail");
        assertEquals("杭州", city.getName());
        assertEquals("25", city.getDay());
        assertEquals("18", city.getNight());
        assertEquals("8", city.getDayType());
    }
}
