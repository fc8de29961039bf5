/*
 * Opens the alert list screen with two alerts passed as an ArrayList under "intent_key_detail",
 * checks each row's title, content, time and level icon, then closes it. The list is measured and
 * laid out by hand so that its rows exist before they are read.
 */
package com.ralrorix.tianqi.modules.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.AlertInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlertActivityTest {

    /**
     * Builds an alert whose content is the type followed by 预警内容 and whose publish time is fixed,
     * so rows can be matched against known text.
     */
    private static AlertInfo alert(String type, String level, String code) {
        AlertInfo info = new AlertInfo();
        info.setAlarmTp1(type);
        info.setAlarmTp2(level);
        info.setAlarmPic2(code);
        info.setContent(type + "预警内容");
        info.setPubTime("2024-06-01 06:30");
        return info;
    }

    @Test
    public void showsEachAlertWithItsLevelIconAndCloses() {
        ArrayList<AlertInfo> alerts = new ArrayList<>();
        alerts.add(alert("暴雨", "橙色", "02"));
        alerts.add(alert("大风", "蓝色", "00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherAlertActivity.class)
                .putExtra("intent_key_detail", alerts);
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.alerts_list);
        // An exact 480 by 800 size gives room for both rows to be created by this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // The title joins type, level and 预警: 暴雨 plus 橙色 gives 暴雨橙色预警.
        assertEquals("暴雨橙色预警", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("暴雨预警内容", ((TextView) first.findViewById(R.id.detail)).getText().toString());
        assertEquals("2024-06-01 06:30", ((TextView) first.findViewById(R.id.time)).getText().toString());
        // Drawables loaded from one resource share a constant state, so assertSame checks which
        // icon is shown, not the Drawable instance; level code "02" must show alert3 and "00"
        // alert1.
        assertSame(activity.getDrawable(R.mipmap.alert3).getConstantState(),
                ((ImageView) first.findViewById(R.id.alert_img)).getDrawable().getConstantState());
        assertSame(activity.getDrawable(R.mipmap.alert1).getConstantState(),
                ((ImageView) list.getChildAt(1).findViewById(R.id.alert_img)).getDrawable().getConstantState());

        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_close).performClick();
        // The close click's effect is checked only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
