/*
 * Declares a ViewHolderArrayAdapter over daily weather history records, with a holder type that
 * keeps no views.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.content.Context;
import android.view.View;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;

import java.util.List;

public class WeatherForecastAdapter extends ViewHolderArrayAdapter<WeatherForecastAdapter.WeatherForecastAdapterViewHolder, HistoryWeather.HistoryBean> {
    public WeatherForecastAdapter(Context context, int textViewResourceId, List<HistoryWeather.HistoryBean> objects) {
        // The context, row layout id and list go straight to the base adapter.
        super(context, textViewResourceId, objects);
    }

    @Override
    protected WeatherForecastAdapterViewHolder initViewHolder(View view) {
        return null;
    }

    @Override
    protected void fillViewHolder(HistoryWeather.HistoryBean historyBean, WeatherForecastAdapterViewHolder holder, int position) {

    }

    public class WeatherForecastAdapterViewHolder extends ViewHolder{

    }
}
