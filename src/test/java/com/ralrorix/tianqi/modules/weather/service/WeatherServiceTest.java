/*
 * Runs WeatherService.queryWeather under Robolectric while the ServerRule is in force. The first
 * test checks the parsed WeatherInfo field by field for one city code. The second checks the
 * RpcException that an unknown code raises.
 */
package com.ralrorix.tianqi.modules.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.tianqi.ServerRule;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The weather query, end to end against the stand-in weather server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    /**
     * JUnit applies this rule around each test method. The last assertion of the first test reads
     * the server's URL through server.get().
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void queryWeatherGivesTheCityFromYesterdayOn() throws Exception {
        // Read before the query, so the expected dates come from this one clock reading rather
        // than from a later one.
        Calendar now = Calendar.getInstance();
        List<WeatherInfo> infos = new WeatherService().queryWeather("101280101");

        assertEquals(1, infos.size());
        WeatherInfo info = infos.get(0);
        assertEquals("101280101", info.getId());
        assertEquals("广州", info.getAreaList().get(0));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(now.getTime());
        // Calendar.add changes now in place, which is why today was formatted on the line before.
        // When the day goes below 1, it rolls back into the previous month or year.
        now.add(Calendar.DAY_OF_MONTH, -1);
        // Entry 0 is yesterday and entry 1 is today, so the day list starts one day before the
        // current date.
        assertEquals(format.format(now.getTime()), info.getDayWeatherList().get(0).getDate());
        assertEquals(today, info.getDayWeatherList().get(1).getDate());
        assertTrue(info.getDayWeatherList().size() >= 5);
        assertEquals("暴雨", info.getDayWeatherList().get(1).getInfo().getNight().get(1));
        assertEquals(24, info.getHourlyForecastInfoList().size());
        // The 24 hourly entries start at the current hour of the device clock, a value from 0 to
        // 23.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), info.getHourlyForecastInfoList().get(0).getHour());
        assertEquals("02", info.getAlertInfoList().get(0).getAlarmPic2());
        assertEquals("雷阵雨", info.getRealTimeInfo().getWeather());
        assertEquals("优", info.getPm25Info().getQuality());
        assertEquals(2, info.getLifeInfo().getDiaoyu().size());
        // Image URLs are built from the server's own base URL plus /img/, so they point at the
        // host the rule serves.
        assertTrue(info.getWeatherImgUrl().startsWith(server.get().getUrl() + "/img/"));
    }

    @Test
    public void unknownCityIsTheServersError() throws Exception {
        try {
            new WeatherService().queryWeather("101999999");
            // Reached only if queryWeather returns normally. The server's error must surface as an
            // RpcException, with the code in getMessage and the text in getDescription.
            fail();
        } catch (RpcException e) {
            assertEquals("404", e.getMessage());
            assertEquals("没有找到该城市的天气", e.getDescription());
        }
    }
}
