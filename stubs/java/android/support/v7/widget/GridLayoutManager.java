// Stand-in for the Android support library's GridLayoutManager, not served: items in rows of spanCount cells.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays the items of a RecyclerView in a grid: spanCount equal cells per row.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    /** A vertical grid of spanCount columns. */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    @Override
    int getLayoutSpanCount() {
        // Every item takes one cell, and there is no SpanSizeLookup as in the support class.
        return spanCount;
    }
}
