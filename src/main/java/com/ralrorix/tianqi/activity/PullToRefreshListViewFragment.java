/*
 * Fragment base for a paged pull-to-refresh ListView of IntegerEntity rows, using the fragment
 * layout. initAbsListView makes the footer invisible, adds the footer and then the header before
 * setAdapter, so the header-count offset and the footer check in the base click listener match the
 * rows.
 */
package com.ralrorix.tianqi.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshListView;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.tianqi.R;

public abstract class PullToRefreshListViewFragment<E extends IntegerEntity> extends PullToRefreshAbsListFragment<E, PullToRefreshListView, ListView> {

    @Override
    protected int getContentViewId() {
        return R.layout.pull_to_refresh_fragment;
    }


    @Override
    protected void initAbsListView(BaseAdapter listAdapter) {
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
        listView.setAdapter(listAdapter);
    }


}
