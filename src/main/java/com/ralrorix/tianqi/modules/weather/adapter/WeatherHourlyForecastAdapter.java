/*
 * Binds a list of hourly forecast entries to RecyclerView rows, each row showing a two-digit hour
 * label, a temperature label and a weather icon. The constructor stores the context and the list
 * and builds the inflater once. onCreateViewHolder inflates a row, and its holder caches the three
 * child views. onBindViewHolder then fills those views from the entry at the given position. The
 * list reference is shared with the caller and is read on every bind and every count.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.HourlyForecastInfo;
import com.ralrorix.tianqi.utils.WeatherUtils;

import java.util.List;

public class WeatherHourlyForecastAdapter extends RecyclerView.Adapter<WeatherHourlyForecastAdapter.HourlyInfoViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount; it must be
     * non-null by the time the RecyclerView asks for items.
     */
    private List<HourlyForecastInfo> mDatas;

    /**
     * Only swaps the reference; rows already on screen keep their old content until the adapter is
     * told the data changed.
     */
    public void setmDatas(List<HourlyForecastInfo> mDatas) {
        this.mDatas = mDatas;
    }

    public WeatherHourlyForecastAdapter(Context mContext,List<HourlyForecastInfo> mDatas){
        this.mContext=mContext;
        mInflater=LayoutInflater.from(mContext);
        this.mDatas=mDatas;
    }

    @Override
    public HourlyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.adapter_weather_forecast_hourly_item,parent,
                false);
        return new HourlyInfoViewHolder (view);
    }

    @Override
    public void onBindViewHolder(HourlyInfoViewHolder viewHolder, int position) {
        HourlyForecastInfo hourlyForecastInfo=mDatas.get (position);
        // Pads single-digit hours with a leading zero, so hour 7 gives "07" and hour 14 stays
        // "14".
        String hourText = "";
        if(hourlyForecastInfo.getHour()<10){
            hourText="0"+hourlyForecastInfo.getHour();
        }else{
            hourText=String.valueOf(hourlyForecastInfo.getHour());
        }
        viewHolder.weatherHourlyHourTxt.setText(mContext.getResources().getString(R.string
                .hourly_forecast_hour_label,hourText));
        viewHolder.weatherHourlyTemp.setText (mContext.getResources ().getString(R.string
                .hourly_forecast_temp_label,hourlyForecastInfo.getTemperature()));
        // WeatherUtils receives the hour as well as the image code when it chooses the drawable.
        viewHolder.weatherHourlyImg.setImageDrawable (WeatherUtils.getWeatherDrawable(mContext,
                hourlyForecastInfo.getImg(),hourlyForecastInfo.getHour()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size ();
    }

    /**
     * Looks up the three row views once per inflated row, so binding only has to set their
     * content.
     */
    class HourlyInfoViewHolder extends RecyclerView.ViewHolder{
        private TextView weatherHourlyHourTxt;
        private TextView weatherHourlyTemp;
        private ImageView weatherHourlyImg;
        public HourlyInfoViewHolder(View view){
            super(view);
            weatherHourlyHourTxt=(TextView)view.findViewById (R.id.weather_hourly_hour);
            weatherHourlyTemp=(TextView)view.findViewById (R.id.weather_hourly_temp);
            weatherHourlyImg=(ImageView)view.findViewById (R.id.weather_hourly_img);
        }
    }
}
