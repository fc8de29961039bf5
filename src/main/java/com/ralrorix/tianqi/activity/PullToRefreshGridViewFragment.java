/*
 * Fragment base for a paged pull-to-refresh grid of IntegerEntity rows: it names the grid layout
 * and, in initAbsListView, registers the inherited item-click listener on the pull-to-refresh
 * wrapper.
 */
package com.ralrorix.tianqi.activity;

import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshGridView;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.tianqi.R;

public abstract class PullToRefreshGridViewFragment<E extends IntegerEntity> extends PullToRefreshAbsListFragment<E, PullToRefreshGridView, GridView> {

    @Override
    protected void initAbsListView(BaseAdapter listAdapter) {
        pullToRefreshlistView.setOnItemClickListener(onListItemclicklistener);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.pull_to_refresh_grid_view_layout;
    }
}
