/*
 * Pager adapter that turns a list of city entries into pages. An entry with an empty name shows
 * one shared X5Fragment, and every other entry gets its own WeatherDetailFragment holding that
 * city. setList rebuilds a fragment list parallel to the city list and notifies the pager.
 * getItemPosition reports every page as changed, so the pager recreates them all.
 */
package com.ralrorix.tianqi.modules.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;

import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.weather.X5Fragment;
import com.ralrorix.tianqi.modules.weather.activity.WeatherDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class WeatherViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; getCount and getItem read it directly.
     */
    private List<CityManagerInfo> cityManagerInfoList;

    private List<WeatherDetailFragment> weatherDetailFragmentList = new ArrayList<>();

    /**
     * Created on first need and then reused by every empty-name entry, across later setList calls
     * too.
     */
    X5Fragment x5Fragment;

    public WeatherViewPagerAdapter(FragmentManager fm, List<CityManagerInfo> cityManagerInfoList) {
        super(fm);
        setList(cityManagerInfoList);
    }

    public void setList(List<CityManagerInfo> cityManagerInfoList) {
        this.cityManagerInfoList = cityManagerInfoList;

        weatherDetailFragmentList.clear();
        // The list must not be null. For example, [A, empty name, B] gives [fragment for A, null,
        // fragment for B].
        for (CityManagerInfo cityManagerInfo : cityManagerInfoList) {
            if (TextUtils.isEmpty(cityManagerInfo.getName())) { //x5
                if (x5Fragment == null) {
                    x5Fragment = new X5Fragment();
                }
                // Keeps the detail fragments at their pager positions.
                weatherDetailFragmentList.add(null);
            } else {
                WeatherDetailFragment weatherDetailFragment = new WeatherDetailFragment();
                weatherDetailFragment.setCurrentCityInfo(cityManagerInfo);
                weatherDetailFragmentList.add(weatherDetailFragment);
            }
        }

        notifyDataSetChanged();
    }

    public List<CityManagerInfo> getCityManagerInfoList() {
        return cityManagerInfoList;
    }

    public List<WeatherDetailFragment> getWeatherDetailFragmentList() {
        return weatherDetailFragmentList;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        CityManagerInfo cityManagerInfo = cityManagerInfoList.get(position);
        // Empty-name positions return the shared x5Fragment; other positions index the parallel
        // list, so position 2 of the example above returns B's fragment.
        if (TextUtils.isEmpty(cityManagerInfo.getName())) { //x5
            fragment = x5Fragment;
        } else {
            fragment = weatherDetailFragmentList.get(position);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-request every page after notifyDataSetChanged,
        // so the fragments built by setList replace the old ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return cityManagerInfoList.size();
    }
}
