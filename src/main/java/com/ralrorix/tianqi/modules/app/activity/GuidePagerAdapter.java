/*
 * Supplies full-screen pages for a RecyclingPagerAdapter, one ImageView per drawable resource id
 * in the given list, reusing a recycled view when one is passed in.
 */
package com.ralrorix.tianqi.modules.app.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrorix.android.widgets.viewpager.RecyclingPagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends RecyclingPagerAdapter {
    private List<Integer> images;
    private Context context;

    public GuidePagerAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;
        // A new ImageView is built only when nothing is recycled; a recycled view is cast to
        // ImageView and keeps the scale type and layout it was given earlier.
        if (convertView == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
        } else {
            imageView = (ImageView) convertView;
        }
        // The resource is applied as the background, so it fills the view regardless of the scale
        // type.
        imageView.setBackgroundResource(images.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return imageView;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return images != null ? images.size() : 0;
    }
}
