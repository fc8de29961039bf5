// Stand-in for the Android support library's PagerAdapter, not served: the base of ViewPager's adapters.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link ViewPager}. A page is any object; the pager asks
 * {@link #isViewFromObject} which of its child views belongs to which page.
 */
public abstract class PagerAdapter {

    /** getItemPosition: the page keeps its place. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the page is gone and is destroyed. */
    public static final int POSITION_NONE = -2;

    /**
     * Unlike the support class, this one has no getPageTitle, getPageWidth, saveState or
     * restoreState.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Called before the pager changes its pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Creates the page at position, adding its view to container. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /** Removes the page at position from container. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Tells which page the user sees now. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called when the pager's changes of pages are complete. */
    public void finishUpdate(ViewGroup container) {
    }

    /**
     * New position of a page after notifyDataSetChanged: POSITION_UNCHANGED, POSITION_NONE or an
     * index.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager to refresh its pages. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
