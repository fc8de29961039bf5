/*
 * Fills alert list rows from AlertInfo items. initViewHolder looks up a row's icon, title, detail
 * and time views once, and fillViewHolder writes an alert's texts into them and picks an icon by
 * the alert's alarm picture code.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.AlertInfo;

import java.util.List;

public class WeatherAlertAdapter extends ViewHolderArrayAdapter<WeatherAlertAdapter.WeatherAlertAdapterViewHolder,AlertInfo> {
    public WeatherAlertAdapter(Context context, int textViewResourceId, List<AlertInfo> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    protected WeatherAlertAdapterViewHolder initViewHolder(View view) {
        WeatherAlertAdapterViewHolder viewHolder = new WeatherAlertAdapterViewHolder();
        viewHolder.alertImg = (ImageView) view.findViewById(R.id.alert_img);
        viewHolder.titleTxt = (TextView) view.findViewById(R.id.title);
        viewHolder.detailTxt = (TextView) view.findViewById(R.id.detail);
        viewHolder.timeTxt = (TextView) view.findViewById(R.id.time);
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(AlertInfo alertInfo, WeatherAlertAdapterViewHolder holder, int i) {
        // The two alarm type strings are joined and passed as the argument of the
        // weather_alert_tip_text format string.
        holder.titleTxt.setText(getContext().getResources().getString(R.string.weather_alert_tip_text,alertInfo.getAlarmTp1() + alertInfo.getAlarmTp2()));
        holder.detailTxt.setText(alertInfo.getContent());
        holder.timeTxt.setText(alertInfo.getPubTime());
        // alert1 is the default, so any code outside 00 to 04 shows the same icon as 00.
        Drawable drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert1);
        // Codes map in order to the icons, so for example 02 gives alert3. getAlarmPic2 must not
        // return null, because a switch on a null String throws a NullPointerException.
        switch(alertInfo.getAlarmPic2()){
            case "00":
                drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert1);
                break;
            case "01":
                drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert2);
                break;
            case "02":
                drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert3);
                break;
            case "03":
                drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert4);
                break;
            case "04":
                drawable = ContextCompat.getDrawable(getContext(),R.mipmap.alert5);
                break;
            default:
                break;
        }
        holder.alertImg.setImageDrawable(drawable);
    }
    /**
     * Keeps the row's views found in initViewHolder, so each fill skips the lookups.
     */
    public class WeatherAlertAdapterViewHolder extends ViewHolder{
        private TextView titleTxt;
        private TextView detailTxt;
        private TextView timeTxt;
        private ImageView alertImg;
    }
}
