/*
 * Activity base for a paged pull-to-refresh GridView, naming the grid layout. initAbsListView
 * takes the footer as moreLoadingView, makes it invisible and sets the adapter directly, since a
 * GridView has no addFooterView or addHeaderView.
 */
package com.ralrorix.tianqi.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshGridView;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.tianqi.R;

public abstract class PullToRefreshGridViewActivity<E extends IntegerEntity> extends PullToRefreshAbsListActivity<E, PullToRefreshGridView, GridView> {

    @Override
    protected int getContentViewId() {
        return R.layout.pull_to_refresh_grid_view_layout;
    }

    @Override
    protected void initAbsListView(BaseAdapter adapter) {
        moreLoadingView = getListFooterView();
        if (moreLoadingView != null) {
            moreLoadingView.setVisibility(View.INVISIBLE);
        }
        listView.setAdapter(adapter);
    }
}
