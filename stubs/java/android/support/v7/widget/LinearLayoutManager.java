// Stand-in for the Android support library's LinearLayoutManager, not served: items in one row or column.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays the items of a RecyclerView one after another, vertically or horizontally.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    /** reverseLayout is not supported here; the app passes false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
    }

    @Override
    int getLayoutOrientation() {
        return orientation;
    }

    @Override
    int getLayoutSpanCount() {
        return 1;
    }
}
