/*
 * Activity base for a paged pull-to-refresh ListView with the list layout. initAbsListView makes
 * the footer invisible at first, then adds the footer and the header before setting the adapter,
 * as older ListView versions require. refreshData reruns the pull-down query.
 */
package com.ralrorix.tianqi.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshListView;
import com.ralrorix.core.android.lang.entity.Entity;
import com.ralrorix.tianqi.R;

public abstract class PullToRefreshListViewActivity<E extends Entity<?>> extends PullToRefreshAbsListActivity<E, PullToRefreshListView, ListView> {

    @Override
    protected int getContentViewId() {
        return R.layout.pull_to_refresh_layout;
    }


    @Override
    protected void initAbsListView(BaseAdapter adapter) {
        moreLoadingView = getListFooterView();
        if (moreLoadingView != null) {
            moreLoadingView.setVisibility(View.INVISIBLE);
        }
        if (getListFooterView() != null) {
            listView.addFooterView(getListFooterView());
        }
        if (getListHeaderView() != null) {
            listView.addHeaderView(getListHeaderView());
        }
        listView.setAdapter(adapter);
    }


    @Override
    protected void refreshData() {
        query();
    }
}
