/*
 * Decides whether a list or grid may start a pull by checking whether it shows its first or last
 * row fully inside its padding. It also lets an AsyncOnRefreshListener take pulls in place of any
 * listener set before.
 */
package com.ralrorix.android.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * A {@link PullToRefreshBase} of a list or grid.
 *
 * @param <T> the list view
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pulls of this view query through the given listener.
     */
    public void bindAsyncWorker(AsyncOnRefreshListener<T, ?> asyncOnRefreshListener) {
        // Replaces any listener set before, since this is the single field that onTouchEvent
        // calls.
        this.onRefreshListener = asyncOnRefreshListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // An empty view counts as being at both its top and its end, so a pull can start.
        if (view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // Example: with a top padding of 8, a first child whose top is 8 is ready, but one
        // scrolled up to a top of 3 is not.
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // Example: with a height of 800 and a bottom padding of 10, the last row is ready when its
        // bottom is at most 790.
        return view.getLastVisiblePosition() == view.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
