package com.ralrorix.android.widgets.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PagerAdapter} that hands the views of destroyed pages back to
 * {@link #getView(int, View, ViewGroup)} for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the most recently destroyed view for any position, so getView must rebind every
        // part of it.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Kept after removal so the next instantiateItem can reuse it.
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * Returns the view of the page.
     *
     * @param convertView a view of a destroyed page to reuse, or null
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
