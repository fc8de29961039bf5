/*
 * Shows a swipeable guide of five images in a ViewPager and records the guide as played when it is
 * created. A scroll listener watches the drag off the fourth page and then opens MainActivity once
 * and closes the guide.
 */
package com.ralrorix.tianqi.modules.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashGuideActivity extends BaseActivity {
    private GuidePagerAdapter adapter;
    private ViewPager pager;
    private TextView bottomButon;

    private List<Integer> images = new ArrayList<Integer>();
    /**
     * Guards against opening MainActivity more than once from repeated scroll callbacks.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_guide);
        // Marked as played as soon as the guide opens, so leaving it early still counts.
        helper.getPreferences().setTipPlayed();

        bottomButon = findTextViewById(R.id.bottom_buton);
        // Indexes 0 to 3 are the four splash images.
        images.add(R.mipmap.splash_bg1);
        images.add(R.mipmap.splash_bg2);
        images.add(R.mipmap.splash_bg3);
        images.add(R.mipmap.splash_bg4);

        // Index 4, the blurred night background, is the page the drag heads toward when the jump
        // fires, so it is only ever partly seen.
        images.add(R.drawable.bg_fine_night_blur);
        adapter = new GuidePagerAdapter(this, images);
        pager = (ViewPager) findViewById(R.id.guide_view_pager);
        pager.setAdapter(adapter);

        // This listener drives the exit to MainActivity through onPageScrolled.
        pager.setOnPageChangeListener(onPageChangeListener);

        this.getPersimmions();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            LogUtils.i("onPageScrolled", positionOffsetPixels + "##" + positionOffset + "##" + position);
            // The jump fires once the user drags page 3, the last splash image, on toward page 4
            // (an offset above 0 and at most 0.3); arriving on page 3 (offset 0) keeps it shown.
            // isOpen stops a repeat, since scroll callbacks arrive many times per gesture.
            if (positionOffset > 0f && positionOffset <= 0.3f && position == 3 && !isOpen) {
                isOpen = true;
                startActivity(new Intent(SplashGuideActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so back from the main screen
                // does not return to it.
                finish();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.i("onPageScrollStateChanged", "" + state);
        }
    };


}
