/*
 * Binds a list of daily weather records to RecyclerView rows. Each row shows a weekday label, a
 * short date, day and night icons and texts, wind, and a segment of a temperature line.
 * onBindViewHolder reads the record at the position and its neighbours, so the segments of
 * adjacent rows meet. Each row passes three high and three low points to its WeatherLineView, the
 * outer ones being averages with the previous and next day, plus the overall low and high given at
 * construction.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.utils.WeatherUtils;
import com.ralrorix.tianqi.widgets.WeatherLineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherDayListAdapter extends RecyclerView.Adapter<WeatherDayListAdapter.WeatherDataViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HistoryWeather.HistoryBean> mDatas;
    /**
     * yyyy-MM-dd is both the parse format for record dates and the form compared against today.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private final String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    /**
     * Captured when the adapter is created, so 今天 marks the date of that moment even if the day
     * changes later.
     */
    private Calendar NOW_CALENDAR = Calendar.getInstance();

    /**
     * Overall temperature range for the whole list, passed to each row's line view through
     * setLowHighestData.
     */
    private int mLowestTem;
    private int mHighestTem;

    public WeatherDayListAdapter(Context context, List<HistoryWeather.HistoryBean> datas, int lowTem, int highTem)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mLowestTem = lowTem;
        mHighestTem = highTem;
    }

     /**
      * Holder fields are filled in onCreateViewHolder, not in this constructor.
      */
     public static class WeatherDataViewHolder extends RecyclerView.ViewHolder{
        TextView dayText;
        ImageView dayIcon;
        ImageView nighticon;
        TextView nightText;
        WeatherLineView weatherLineView;
        LinearLayout infoView;
        TextView weekDayTxt;
        TextView dateTxt;

        TextView windDirectTxt;
        TextView windPowerTxt;
        public WeatherDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public WeatherDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because the RecyclerView
        // attaches it.
        View view = mInflater.inflate(R.layout.adapter_day_weather_line_item,parent,false);
        WeatherDataViewHolder holder = new WeatherDataViewHolder(view);
        holder.dayText = (TextView) view.findViewById(R.id.id_day_text_tv);
        holder.dayIcon = (ImageView) view.findViewById(R.id.id_day_icon_iv);
        holder.weatherLineView  = (WeatherLineView)view.findViewById(R.id.wea_line);
        holder.nighticon = (ImageView) view.findViewById(R.id.id_night_icon_iv);
        holder.nightText = (TextView) view.findViewById(R.id.id_night_text_tv);
        holder.infoView = (LinearLayout) view.findViewById(R.id.item_info_view);
        holder.weekDayTxt = (TextView) view.findViewById(R.id.week_day_txt);
        holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
        holder.windDirectTxt =(TextView) view.findViewById(R.id.wind_direct_txt);
        holder.windPowerTxt = (TextView) view.findViewById(R.id.wind_power_txt);
        return holder;
    }

    @Override
    public void onBindViewHolder(WeatherDataViewHolder holder, int position) {
        HistoryWeather.HistoryBean weatherModel = mDatas.get(position);

        // Three points per row: index 0 is the left edge, 1 is the day itself, and 2 is the right
        // edge.
        int[] low = new int[3];
        int[] high = new int[3];
        // With an empty date, the weekday and date texts are not set on this bind.
        if(StringUtils.isNotEmpty(weatherModel.getDate())){
            try {
                Date weatherDate = dateFormat.parse(weatherModel.getDate());
                // The first row is always labelled 昨天 whatever its date. Later rows get 今天 when
                // the date string equals today's in yyyy-MM-dd form.
                if(position == 0){
                    holder.weekDayTxt.setText("昨天");
                }else if(weatherModel.getDate().equals(dateFormat.format(NOW_CALENDAR.getTime()))){
                    holder.weekDayTxt.setText("今天");
                }else {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(weatherDate);

                    // For example, a Wednesday has DAY_OF_WEEK 4, giving w = 3 and 周三.
                    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    if (w < 0)
                        w = 0;
                    holder.weekDayTxt.setText(weekDays[w]);
                }
                holder.dateTxt.setText(shortDateFormat.format(weatherDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Even positions are transparent and odd ones use day_weather_item_bg, giving alternating
        // stripes.
        if(position % 2 == 0){
            holder.infoView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }else {
            holder.infoView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.day_weather_item_bg));
        }

        // When a day has no info, the texts and icons of a recycled row are cleared and the line
        // is drawn from these zeros.
        if(weatherModel.getInfo() == null){
            holder.windDirectTxt.setText(null);
            holder.windPowerTxt.setText(null);
            holder.dayText.setText(null);
            holder.nightText.setText(null);
            holder.dayIcon.setImageDrawable(null);
            holder.nighticon.setImageDrawable(null);
            low[0] = 0;
            low[1] = 0;
            low[2] = 0;
            high[0] = 0;
            high[1] = 0;
            high[2] = 0;
        }else {
            List<String> dayWeather = weatherModel.getInfo().getDay();
            List<String> nightWeather = weatherModel.getInfo().getNight();
            // The day and night lists are read by position. Index 0 goes to the icon lookup, with
            // a daytime hour for the day and a night hour for the night, index 2 is parsed as the
            // temperature, index 1 is the text, and indexes 4 and 5 are wind direction and wind
            // power. A shorter list throws an exception.
            holder.windDirectTxt.setText(dayWeather.get(4));
            holder.windPowerTxt.setText(dayWeather.get(5));
            holder.dayText.setText(dayWeather.get(1));
            holder.dayIcon.setImageDrawable(WeatherUtils.getWeatherDrawable(mContext, dayWeather.get(0), "12"));
            holder.weatherLineView.setLowHighestData(mLowestTem,mHighestTem);
            holder.nighticon.setImageDrawable(WeatherUtils.getWeatherDrawable(mContext, nightWeather.get(0), "0"));
            holder.nightText.setText(nightWeather.get(1));
            // The night value at index 2 is this day's low and the day value is its high. parseInt
            // throws NumberFormatException on a non-integer.
            low[1] = (Integer.parseInt(nightWeather.get(2)));
            high[1] = (Integer.parseInt(dayWeather.get(2)));
            // The first row has no previous day, so its left points are 0.
            if(position <= 0){
                low[0] = 0;
                high[0] = 0;
            }else {
                HistoryWeather.HistoryBean preWeatherModel = mDatas.get(position-1);
                // A previous day without info or night data gives a left low of 0.
                if (preWeatherModel.getInfo() ==null || preWeatherModel.getInfo().getNight() == null){
                    low[0] = 0;
                }else {
                    int preTem = Integer.parseInt(preWeatherModel.getInfo().getNight().get(2));
                    // The left point is the integer mean of the two lows, truncated toward zero:
                    // 10 and 15 give 12, and -3 and 2 give 0.
                    int avgTem = (Integer.parseInt(nightWeather.get(2)) + preTem)/2;
                    low[0] = avgTem;
                }
                if (preWeatherModel.getInfo() ==null || preWeatherModel.getInfo().getDay() == null){
                    high[0] = 0;
                }else {
                    int preTem = Integer.parseInt(preWeatherModel.getInfo().getDay().get(2));
                    int avgTem = (Integer.parseInt(dayWeather.get(2)) + preTem)/2;
                    high[0] = avgTem;
                }
            }
            // The last row has no next day, so its right points are 0.
            if(position >= (mDatas.size() -1)){
                low[2] = 0;
                high[2] = 0;
            }else {
                HistoryWeather.HistoryBean nextWeatherModel = mDatas.get(position+1);
                if (nextWeatherModel.getInfo() ==null || nextWeatherModel.getInfo().getNight() == null){
                    low[2] = 0;
                }else {
                    // As on the left, the right points average this day's value with the next
                    // day's, so for example highs 20 and 25 give 22.
                    int nexTem = Integer.parseInt(nextWeatherModel.getInfo().getNight().get(2));
                    int avgTem = (Integer.parseInt(nightWeather.get(2)) + nexTem)/2;
                    low[2] = avgTem;
                }
                if (nextWeatherModel.getInfo() ==null || nextWeatherModel.getInfo().getDay() == null){
                    high[2] = 0;
                }else {
                    int nexTem = Integer.parseInt(nextWeatherModel.getInfo().getDay().get(2));
                    int avgTem = (Integer.parseInt(dayWeather.get(2)) + nexTem)/2;
                    high[2] = avgTem;
                }

            }
        }
        // Called on every bind, including the no-info case where all six points are 0.
        holder.weatherLineView.setLowHighData(low, high);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
