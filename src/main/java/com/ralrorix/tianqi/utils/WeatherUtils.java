/*
 * Maps a numeric weather code and an hour of day to an icon drawable from the app's mipmap
 * resources. The String overload parses both values, substituting code 1 when the code string is
 * empty, and delegates to the int overload. Integer.parseInt throws NumberFormatException for a
 * non-numeric code, and for a non-numeric or empty hour.
 */
package com.ralrorix.tianqi.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;

public class WeatherUtils {
    public static Drawable getWeatherDrawable(Context mContext,String imageId,String hour){
        // For example, ("", "20") resolves to code 1 at hour 20, which selects the night icon.
        return getWeatherDrawable(mContext,StringUtils.isEmpty(imageId) ? 1 :Integer.parseInt(imageId),Integer.parseInt(hour));
    }


    public static Drawable getWeatherDrawable(Context mContext,int imageId,int hour){
        // The w1 icon is loaded first as the default, so any code outside 1 to 18 and 33 returns
        // it regardless of hour.
        Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w1);
        switch ( imageId){
            case 1:
                // Hours 6 through 17 count as day; any other value, including negative ones or
                // values above 23, picks the night variant, so hour 18 gives the night icon.
                if(hour>=6&&hour<18){
                    drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w1);
                }else{
                    drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w1_night);
                }
                break;
            case 2:
                // Code 2 uses the same day window as code 1.
                if(hour>=6&&hour<18){
                    drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w2);
                }else{
                    drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w2_night);
                }
                break;
            case 3:
                // Codes 3 to 18 each map to a single icon with no day or night variant.
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w3);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w4);
                break;
            case 5:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w5);
                break;
            case 6:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w6);
                break;
            case 7:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w7);
                break;
            case 8:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w8);
                break;
            case 9:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w9);
                break;
            case 10:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w10);
                break;
            case 11:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w11);
                break;
            case 12:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w12);
                break;
            case 13:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w13);
                break;
            case 14:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w14);
                break;
            case 15:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w15);
                break;
            case 16:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w16);
                break;
            case 17:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w17);
                break;
            case 18:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w18);
                break;
            // Code 33 shares the w17 icon with code 17.
            case 33:
                drawable = ContextCompat.getDrawable(mContext,R.mipmap.iclockweather_w17);
                break;
        }
        return drawable;
    }
}
