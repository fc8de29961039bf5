/*
 * Drives the city manager screen against the replacement weather server, starting with two saved
 * cities: 北京 as default, then 上海. Each step acts on the grid and waits for the screen's background
 * tasks. It then reads the stored list through CityService and lays the grid out again to read the
 * rebuilt cards. The grid ends in an add cell. The screen reports back through its result intent:
 * a position, plus the changed list after a change.
 */
package com.ralrorix.tianqi.modules.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.ServerRule;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reads and writes the same stored cities the activity uses, so the test can check what each
     * action saved.
     */
    private CityService service;

    @Before
    public void saveCities() {
        // The tests expect 北京 first and 上海 second, both in the store and on the grid.
        service = new CityService(RuntimeEnvironment.getApplication());
        service.saveUserCity(city("101010100", "北京", true));
        service.saveUserCity(city("101020100", "上海", false));
    }

    private static CityManagerInfo city(String code, String name, boolean isDefault) {
        CityManagerInfo info = new CityManagerInfo();
        info.setCode(code);
        info.setName(name);
        // Day 30 and night 20 show on a card as night~day, "20~30℃".
        info.setDay("30");
        info.setNight("20");
        info.setDayType("1");
        info.setNightType("2");
        info.setIsDefault(isDefault);
        // Both fixtures share order "1"; a city added through the screen gets its order from the
        // activity, as the later "3" check shows.
        info.setOrder("1");
        return info;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private CityManagerActivity start() throws Exception {
        CityManagerActivity activity = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        // Waits until the screen has no tasks left running from its start-up.
        AsyncWork.finish(activity);
        return activity;
    }

    private static GridView grid(CityManagerActivity activity) {
        GridView grid = activity.findViewById(R.id.city_grid_view);
        // Measuring and laying out makes the grid create its child cards. It is called again after
        // each change so the children show the new data.
        AsyncWork.layout(grid);
        return grid;
    }

    @Test
    public void manageCities() throws Exception {
        CityManagerActivity activity = start();
        GridView grid = grid(activity);
        // Two city cards plus the add cell, which has no city_name view.
        assertEquals(3, grid.getChildCount());
        assertEquals("北京", text(grid.getChildAt(0), R.id.city_name));
        assertEquals("20~30℃", text(grid.getChildAt(0), R.id.city_temperature));
        assertEquals("默认城市", text(grid.getChildAt(0), R.id.bottom_area));
        assertEquals("设为默认", text(grid.getChildAt(1), R.id.bottom_area));
        assertNull(grid.getChildAt(2).findViewById(R.id.city_name));

        // set 上海 as default
        grid.getChildAt(1).findViewById(R.id.bottom_area).performClick();
        // Setting a default is saved in the background, so the store is read only after the tasks
        // end. The flag moves from 北京 to 上海, and the card labels swap.
        AsyncWork.finish(activity);
        List<CityManagerInfo> saved = service.queryCityManager();
        assertFalse(saved.get(0).isDefault());
        assertTrue(saved.get(1).isDefault());
        grid = grid(activity);
        assertEquals("设为默认", text(grid.getChildAt(0), R.id.bottom_area));
        assertEquals("默认城市", text(grid.getChildAt(1), R.id.bottom_area));

        // edit mode, delete 北京
        activity.findViewById(R.id.edit_btn).performClick();
        // Edit mode hides the refresh button and shows a delete button on each card.
        assertEquals(View.GONE, activity.findViewById(R.id.choose_refresh_img).getVisibility());
        grid = grid(activity);
        View delete = grid.getChildAt(0).findViewById(R.id.delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AsyncWork.finish(activity);
        saved = service.queryCityManager();
        // After the delete one city is left, so the grid holds 上海 and the add cell.
        assertEquals(1, saved.size());
        assertEquals("上海", saved.get(0).getName());
        grid = grid(activity);
        assertEquals(2, grid.getChildCount());
        assertEquals("上海", text(grid.getChildAt(0), R.id.city_name));

        // the add cell opens the query; the city it returns is saved before the add cell
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // The add cell is now at position 1. Tapping it starts QueryCityActivity for a result
        // instead of finishing the screen.
        ShadowActivity shadow = shadowOf(activity);
        Intent query = shadow.getNextStartedActivityForResult().intent;
        assertEquals(QueryCityActivity.class.getName(), query.getComponent().getClassName());
        // The picked city comes back under "intent_key_detail". Saving it puts it at index 1,
        // after 上海, with order "3" rather than the fixture's "1".
        shadow.receiveResult(query, Activity.RESULT_OK,
                new Intent().putExtra("intent_key_detail", city("101280101", "广州", false)));
        AsyncWork.finish(activity);
        saved = service.queryCityManager();
        assertEquals("广州", saved.get(1).getName());
        assertEquals("3", saved.get(1).getOrder());

        // the back key returns the list and the position of the last city
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key events are sent, so the back handling sees a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Position 1 is the last city, 广州. The list extra holds both cities plus the add cell,
        // whose item view type is 1.
        assertEquals(1, result.getIntExtra("intent_key_detail", -1));
        List<CityManagerInfo> list = (List<CityManagerInfo>) result.getSerializableExtra("intent_key_id");
        assertEquals(3, list.size());
        assertEquals("广州", list.get(1).getName());
        assertEquals(1, list.get(2).getItemViewType());
    }

    @Test
    public void tapReturnsPositionAndBackWithoutChangeReturnsNothing() throws Exception {
        CityManagerActivity activity = start();
        GridView grid = grid(activity);
        // Outside edit mode, a tap on a city card closes the screen with that card's position,
        // here 1 for 上海.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("intent_key_detail", -1));

        // This is a fresh screen with no changes, so the back image finishes it with
        // RESULT_CANCELED.
        activity = start();
        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void longPressEntersEditModeWhereEveryCardShowsDelete() throws Exception {
        CityManagerActivity activity = start();
        GridView grid = grid(activity);
        View card = grid.getChildAt(0);
        // The press lands in the middle of the first card.
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by a second passes the long-press timeout while the finger is
        // down, so the long click fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The release after the long press is not taken as a tap, so the screen stays open in edit
        // mode.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.choose_refresh_img).getVisibility());

        // a card the grid makes new in edit mode (its first layout, a grown list) shows delete too
        View fresh = grid.getAdapter().getView(0, null, grid);
        // A card made with no view to reuse must also pick up edit mode, not only the cards that
        // existed when edit mode began.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.delete_btn).getVisibility());
    }

    @Test
    public void refreshShowsAndStoresTodaysWeather() throws Exception {
        CityManagerActivity activity = start();
        // The refresh asks the weather server about the saved cities. The answer is shown on the
        // card and written back to the store.
        activity.findViewById(R.id.choose_refresh_img).performClick();
        AsyncWork.finish(activity);
        // 北京's record today: 晴 (1) 27° by day, 晴 (1) 15° by night
        assertEquals("15~27℃", text(grid(activity).getChildAt(0), R.id.city_temperature));
        CityManagerInfo beijing = service.queryCityManager().get(0);
        assertEquals("27", beijing.getDay());
        assertEquals("15", beijing.getNight());
        // The night weather type is stored from the record along with the temperatures.
        assertEquals("1", beijing.getNightType());
    }
}
