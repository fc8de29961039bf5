/*
 * A pull-to-refresh layout whose inner view is a ListView, built from the same attributes as the
 * layout.
 */
package com.ralrorix.android.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A pull-to-refresh {@link ListView}.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attributes also configure the list; the base class then clears the list's
        // id.
        return new ListView(context, attrs);
    }
}
