/*
 * Exercises CityService on the Robolectric application context. The city data present on first
 * open answers the hot-city, exact-name, pinyin and substring queries. A user city saved through
 * one service instance is then read back through a new one.
 */
package com.ralrorix.tianqi.services;

import com.ralrorix.tianqi.modules.city.model.CityInfo;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDbServiceTest {

    @Test
    public void shippedCityDatabaseAnswersTheCityQueries() {
        CityService service = new CityService(RuntimeEnvironment.getApplication());

        List<CityInfo> hot = service.queryHotCity();
        // Twelve hot cities, with Beijing's code and name in first place.
        assertEquals(12, hot.size());
        assertEquals("101010100", hot.get(0).getCode());
        assertEquals("北京", hot.get(0).getName());

        CityInfo shenzhen = service.getCityInfo("深圳");
        assertEquals("101280601", shenzhen.getCode());
        assertEquals("广东", shenzhen.getProvince());
        // A name that is not in the data gives null rather than an exception.
        assertNull(service.getCityInfo("不存在"));

        // Full or short pinyin from its start (济南 is ",jinan": not found by "nan"), or any
        // part of the name.
        assertEquals(Arrays.asList("杭州"), names(service.queryCityByName("hangz")));
        assertEquals(Arrays.asList("北京"), names(service.queryCityByName("bj")));
        assertEquals(Arrays.asList("南京", "南昌", "南宁"), names(service.queryCityByName("nan")));
        // Uses containsAll because other names containing this character may also match.
        assertTrue(names(service.queryCityByName("州")).containsAll(Arrays.asList("广州", "杭州", "苏州")));
        // No saved cities exist until saveUserCity has been called in this test.
        assertTrue(service.queryCityManager().isEmpty());
    }

    @Test
    public void databaseIsFilledOnceAndKeepsSavedCities() {
        CityManagerInfo info = new CityManagerInfo();
        info.setCode("101020100");
        info.setName("上海");
        info.setIsDefault(true);
        // Saved through one instance and read through another, so the row must be in the database
        // rather than in the first instance's memory.
        new CityService(RuntimeEnvironment.getApplication()).saveUserCity(info);

        CityService again = new CityService(RuntimeEnvironment.getApplication());
        List<CityManagerInfo> saved = again.queryCityManager();
        assertEquals(1, saved.size());
        assertEquals("上海", saved.get(0).getName());
        assertTrue(saved.get(0).isDefault());
        // Still 12 and not 24, so opening the database again does not insert the city rows a
        // second time.
        assertEquals(12, again.queryHotCity().size());
    }

    /**
     * Keeps list order, so the equality checks above also check the order of the results.
     */
    private static List<String> names(List<CityInfo> cities) {
        List<String> names = new ArrayList<String>();
        for (CityInfo city : cities) {
            names.add(city.getName());
        }
        return names;
    }
}
