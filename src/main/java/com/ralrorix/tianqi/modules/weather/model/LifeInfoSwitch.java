/*
 * Holds one selectable item for the list shown by WeatherLifeItemAdapter: a numeric type, a
 * display name, an on/off flag and an icon. The static factory builds an entry from its type
 * alone. It picks a fixed icon and a Chinese display name for types 1 through 7, and every new
 * entry starts switched on. The adapter reads the name, icon and flag, and hands the whole entry
 * back to its listener on checkbox taps.
 */
package com.ralrorix.tianqi.modules.weather.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ralrorix.core.android.lang.entity.StringEntity;
import com.ralrorix.tianqi.R;

import java.util.List;

public class LifeInfoSwitch extends StringEntity {
    private int type;
    private String name;
    /**
     * Read by isSwitch and written by setSwitch; the factory sets it to true.
     */
    private boolean isSwitch;

    private Drawable iconDrawable;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * Creates a new entry on each call; the context is used only to load the icon drawable.
     */
    public static LifeInfoSwitch initLifeInfoSwitchData(Context context, int type,List<String> dataList){
        LifeInfoSwitch lifeInfoSwitch=new LifeInfoSwitch ();
        lifeInfoSwitch.setType (type);
        // New entries start switched on, whatever their type.
        lifeInfoSwitch.setSwitch (true);
        // Types 1 to 7 each map to one icon resource and one name. Any other type matches no case,
        // so the entry keeps a null icon and a null name while its type and flag are still set.
        switch (type){
            case 1:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_chuanyi));
                lifeInfoSwitch.setName ("穿衣指数");
                break;
            case 2:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_ziwaixian));
                lifeInfoSwitch.setName ("紫外线指数");
                break;
            case 3:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_ganmao));
                lifeInfoSwitch.setName ("感冒指数");
                break;
            case 4:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_yundong));
                lifeInfoSwitch.setName ("运动指数");
                break;
            case 5:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_xiche));
                lifeInfoSwitch.setName ("洗车指数");
                break;
            case 6:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_kongtiao));
                lifeInfoSwitch.setName ("空调指数");
                break;
            case 7:
                lifeInfoSwitch.setIconDrawable (ContextCompat.getDrawable (context,R.mipmap.ic_life_info_item_diaoyu));
                lifeInfoSwitch.setName ("钓鱼指数");
                break;
        }
        return lifeInfoSwitch;
    }
}
