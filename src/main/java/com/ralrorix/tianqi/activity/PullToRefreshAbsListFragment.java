/*
 * Base fragment for a paged list that can be pulled to refresh and loads the next page when
 * scrolled to the bottom. init, run from initComponents, finds the pull-to-refresh wrapper, builds
 * the footer, header and adapter, then binds an AsyncOnRefreshListener that drives queryWorker.
 * Subclasses supply rows through queryDataSet and attach the adapter in initAbsListView. Each
 * result goes through queryWorker.callback, which sets the pull mode from the paging, replaces or
 * appends rows in the data list, notifies the adapter and toggles the footer and the empty view.
 */
package com.ralrorix.tianqi.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.android.widgets.pulltorefresh.AsyncOnRefreshListener;
import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshAdapterViewBase;
import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshBase;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Entity;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.core.android.rpc.exception.NetworkException;
import com.ralrorix.core.android.rpc.exception.RemoteServerException;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.DateTimeFormat;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * E is the row entity, P the pull-to-refresh wrapper found in the layout, and A the inner list
 * widget returned by its getRefreshableView.
 */
public abstract class PullToRefreshAbsListFragment<E extends Entity<?>, P extends PullToRefreshAdapterViewBase<A>, A extends AbsListView> extends BaseFragment {

    protected P pullToRefreshlistView;
    protected A listView;
    /** data list */
    private List<E> data = new ArrayList<E>();

    /**
     * Taken from the refresh listener in init and read again after each result, so the scroll
     * checks compare currentPage with pages of the latest response.
     */
    protected Paging paging;

    protected AsyncOnRefreshListener<A, E> onRefreshListViewListener;
    /** is query more */
    protected boolean queryMore = false;

    protected TextView emptyValue;

    private RelativeLayout containerView;
    private View emptyView;
    private BaseAdapter listAdapter;

    /**
     * Footer that shows either the loading text or the no-more text through footMoreTxt; its
     * visibility also marks that a bottom load has already been started.
     */
    protected View listFootView;

    private TextView footMoreTxt;

    private View listHeaderView;
    /**
     * Left null here; the subclasses assign it the footer view and make it invisible.
     */
    protected View moreLoadingView;

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    @Override
    protected void initComponents(View view) {
        init(view);
    }

    private void init(View view) {
        // Unchecked cast, so the view with this id must really be of type P or a
        // ClassCastException follows.
        pullToRefreshlistView = (P) view.findViewById(getPullToListViewId());
        listView = pullToRefreshlistView.getRefreshableView();
        listView.setOnScrollListener(onListViewScrollListener);
        listView.setOnItemClickListener(onListItemclicklistener);


        // Footer and header are built before the adapter and initAbsListView, because the
        // subclasses add them to the list inside initAbsListView.
        listFootView = initListFooterView();
        if (listFootView != null) {
            footMoreTxt = (TextView) listFootView.findViewById(R.id.no_more_data_label);
        }
        listHeaderView = initListHeaderView();
        // The adapter is handed the fragment's own list, and setDataSet later fills that same list
        // in place rather than replacing it.
        listAdapter = initAdapter(data);
        initAbsListView(listAdapter);
        // Set a listener to be invoked when the list should be refreshed.
        onRefreshListViewListener = new AsyncOnRefreshListener<A, E>(this, queryWorker);
        // need custom showProgress;
        onRefreshListViewListener.setShowMoreProgress(false);
        paging = onRefreshListViewListener.getPaging();
        // From here on, pull gestures and query/queryMore all go through this one listener and its
        // paging.
        pullToRefreshlistView.bindAsyncWorker(onRefreshListViewListener);

        // The empty view is laid over the whole container at full size and starts hidden;
        // validateData shows it only when no rows are held.
        emptyView = getEmptyView(LayoutInflater.from(getActivity()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.GONE);
        containerView = (RelativeLayout) view.findViewById(R.id.container_view);
        containerView.addView(emptyView);
        // A non-empty custom label wins over the string resource; with the default empty label the
        // R.string.empty_list text is used.
        if (getEmptyValueLabelId() > 0) {
            emptyValue = (TextView) view.findViewById(getEmptyValueLabelId());
        }
        if (emptyValue != null) {

            if (StringUtils.isNotEmpty(getEmptyStringLabel())) {
                emptyValue.setText(getEmptyStringLabel());
            } else if (getEmptyStringId() > 0) {
                emptyValue.setText(getEmptyStringId());
            }

        }
    }

    /**
     * You Can Override this Method if Neeed
     */
    protected View initListHeaderView() {
        // 注意如果需要加头文件，需要先定义头文件，header view must added on initAbsListView
        return null;
    }

    protected final View getListHeaderView() {
        return listHeaderView;
    }

    protected final View getListFooterView() {
        return listFootView;
    }

    protected View initListFooterView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.include_no_more_data_view, null);
    }

    protected int getPullToListViewId() {
        return R.id.pull_to_refresh_list_view;
    }

    protected abstract BaseAdapter initAdapter(List<E> dataList);

    /**
     * Builds the adapter over data lazily if this is called before init has created it.
     */
    protected BaseAdapter getAdapter() {
        if (listAdapter == null) {
            listAdapter = initAdapter(data);
        }
        return listAdapter;
    }

    protected View getEmptyView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.include_list_empty, null);
    }

    protected int getEmptyValueLabelId() {
        return R.id.list_empty_value;
    }

    protected int getEmptyStringId() {
        return R.string.empty_list;
    }

    protected String getEmptyStringLabel() {
        return "";
    }

    protected AbsListView.OnScrollListener onListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            listOnScroll(firstVisibleItem);
            // True only when the list has scrolled past its first row and its last row is visible,
            // e.g. first 5, visible 10, total 15.
            if (firstVisibleItem != 0 && visibleItemCount + firstVisibleItem == totalItemCount) {
                if (listFootView != null) {
                    // 刷新时
                    if (queryMore) {
                        // A load is already running, so the footer just keeps showing the loading
                        // text and nothing new is started.
                        listFootView.setVisibility(View.VISIBLE);
                        showListFootLoadingView();
                        return;
                    }

                    // 当不是刷新时
                    if (paging.getCurrentPage() >= 1 && paging.getCurrentPage() == paging.getPages()) {
                        // On the last page, e.g. current 3 of 3 pages, the footer stays visible
                        // with the no-more text.
                        showNoMoreView();
                        hideListFootLoadingView();
                    } else if (listFootView.getVisibility() != View.VISIBLE && paging.getCurrentPage() < paging.getPages()) {
                        // onScroll fires many times at the bottom, so a page is requested only
                        // while the footer is still hidden; callback and onListRefreshComplete
                        // hide it again after the load.
                        listFootView.setVisibility(View.VISIBLE);
                        showListFootLoadingView();
                        queryMore();
                    }

                } else if (!queryMore) {
                    // Without a footer only the flag tells that a page is already being loaded.
                    if (paging.getCurrentPage() < paging.getPages()) {
                        if (listFootView != null) {
                            listFootView.setVisibility(View.VISIBLE);
                            showListFootLoadingView();
                        }
                        queryMore();
                    } else {
                        showNoMoreView();
                        hideListFootLoadingView();
                    }
                }
            }
        }
    };

    /**
     * Called on every scroll of the list.
     *
     * @param firstVisibleItem
     */
    protected void listOnScroll(int firstVisibleItem) {
    }

    protected void query() {
        // Takes the same path as a pull-down gesture on the wrapper.
        onRefreshListViewListener.onPullDownToRefresh(pullToRefreshlistView);
    }

    protected void queryMore() {
        // The flag is set before the request, so scroll events arriving during the load are
        // ignored.
        this.queryMore = true;
        onRefreshListViewListener.onPullUpToRefresh(pullToRefreshlistView);
    }

    protected void setDataSet(List<E> dataSet, boolean queryMore) {
        // A refresh replaces all rows, while a page load appends; a null or empty page clears the
        // list on refresh and adds nothing on load-more.
        if (!queryMore) {
            getData().clear();
        }

        if (dataSet != null && dataSet.size() > 0) {
            getData().addAll(dataSet);
        }
    }

    protected abstract DataSet<E> queryDataSet(Paging paging) throws Exception;

    private AsyncOnRefreshListener.RefreshAsyncWorker<E> queryWorker = new AsyncOnRefreshListener.RefreshAsyncWorker<E>() {
        @Override
        public DataSet<E> execute(Paging paging) throws Exception {
            // A missing paging or result is replaced by empty ones, so a null from queryDataSet
            // comes back as an empty list with a default Paging.
            if (paging == null) {
                paging = new Paging();
            }
            DataSet<E> result = queryDataSet(paging);
            if (result == null) {
                result = new DataSet<E>();
                result.setData(new ArrayList<E>());
            }
            if (result.getPaging() == null) {
                result.setPaging(new Paging());
            }
            return result;
        }

        @Override
        public void callback(List<E> dataList, boolean queryMore) throws Exception {
            // The footer is hidden first; validateResultData at the end decides whether it shows
            // the no-more text again.
            hideNoMoreView();

            // The pull header's last-updated label is the localized prefix followed by the current
            // time.
            String label = getString(R.string.last_pull_to_refresh_time) + DateTimeFormat.formatDateTime(new Date());
            pullToRefreshlistView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            paging = onRefreshListViewListener.getPaging();
            // While more pages exist, pulling up loads the next one too, also when the rows fit on
            // one screen and the scroll listener never fires.
            if (paging != null && paging.getCurrentPage() < paging.getPages()) {
                // E.g. page 1 of 3 allows both directions; page 3 of 3, or no paging, allows
                // pull-down only.
                pullToRefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);

            } else {
                pullToRefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            // The rows are stored before the adapter is notified, so the adapter sees the new list
            // contents.
            setDataSet(dataList, queryMore);

            notifyListDataSetChanged();
            // Ends the refresh first, so the no-more footer shown below stays visible.
            onListRefreshComplete();

            // First sets the no-more footer from the page just received, then the empty view from
            // all rows now held.
            validateResultData(dataList);
            validateResultData();
        }

    };

    protected final void validateResultData() {
        validateData(data);
    }

    protected void validateData(List<E> data) {
        if (validateResultEmpty(data)) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    protected boolean validateResultEmpty(List<E> data) {

        // A null or zero-size list counts as empty, for both the whole data and a single page.
        return data == null || data.size() == 0;
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    protected int getEmptyImgValueId() {
        return 0;
    }

    /**
     * Each failure path below lets the base class report the error, then sets the empty view for
     * the rows still held and ends the refresh, which clears queryMore so scrolling can request
     * again.
     */
    @Override
    protected void handleRemoteServerException(RemoteServerException e) {
        super.handleRemoteServerException(e);
        validateResultData();
        onListRefreshComplete();
    }

    @Override
    protected void handleUnknownException(Exception e) {
        super.handleUnknownException(e);
        validateResultData();
        onListRefreshComplete();
    }

    @Override
    protected void handleRpcException(RpcException e) {
        super.handleRpcException(e);
        validateResultData();
        onListRefreshComplete();
    }

    @Override
    protected void showRequestTimeoutTip(NetworkException e) {
        super.showRequestTimeoutTip(e);
        validateResultData();
        onListRefreshComplete();
    }

    @Override
    protected void showNetworkUnavailableTip(NetworkException e) {
        super.showNetworkUnavailableTip(e);
        validateResultData();
        onListRefreshComplete();
    }

    protected void notifyListDataSetChanged() {

        // Needs init to have run, since listAdapter is set there.
        listAdapter.notifyDataSetChanged();
    }

    protected void onListRefreshComplete() {
        // Stops the wrapper's refreshing state, hides the footer and clears queryMore, in that
        // order.
        pullToRefreshlistView.onRefreshComplete();
        hideNoMoreView();
        this.queryMore = false;
    }

    protected AdapterView.OnItemClickListener onListItemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int viewPositon, long id) {
            // With a ListView the click position counts header rows, e.g. one header and a click
            // at position 3 gives data index 2.
            int dataPositon = viewPositon;
            if (parent instanceof ListView) {
                ListView listView = (ListView) PullToRefreshAbsListFragment.this.listView;
                if (listView.getHeaderViewsCount() > 0) {
                    dataPositon = viewPositon - listView.getHeaderViewsCount();
                }
            }

            // An index equal to the row count is the footer placed after the rows, so footer
            // clicks are ignored.
            if ((dataPositon > -1) && (dataPositon != getData().size())) {

                E record = getData().get(dataPositon);
                if (record != null) {
                    // Both overloads are called for each click, so a subclass may override either
                    // one.
                    onItemDataClick(record);
                    onItemDataClick(record, dataPositon);

                }
            }
        }
    };

    protected void onItemDataClick(E record) {

    }

    protected void onItemDataClick(E record, int position) {

    }

    protected abstract void initAbsListView(BaseAdapter listAdapter);

    @Override
    protected void refreshData() {
        // BaseFragment's refresh hook is answered with a pull-down query.
        query();
    }

    /**
     * 验证返回的结果data是否显示为“没有更多数据”
     *
     * @param data
     */
    protected final void validateResultData(List<E> data) {
        // 只有在请求有数据，且请求不为空的情况下才调用
        if (!validateResultEmpty(this.data)) {
            // The check uses all rows held, while validateMoreData gets only the last page: with
            // 20 rows held and an empty page the no-more footer shows; with no rows at all it
            // stays hidden and the empty view covers the list.
            validateMoreData(data);
        } else {
            hideNoMoreView();
        }
    }

    /**
     * 是否更多数据，可在下拉刷新时作用！
     *
     * @param data
     */
    protected void validateMoreData(List<E> data) {
        if (validateResultEmpty(data)) {
            showNoMoreView();
        } else {
            hideNoMoreView();
        }
    }

    protected void showNoMoreView() {
        // Only the footer's visibility changes here; its text is set by showListFootLoadingView or
        // hideListFootLoadingView.
        if (listFootView != null) {
            listFootView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoMoreView() {
        if (listFootView != null) {
            listFootView.setVisibility(View.GONE);
        }
    }

    protected void showListFootLoadingView() {
        if (footMoreTxt != null) {
            // Does nothing when the footer has no no_more_data_label view.
            footMoreTxt.setText(R.string.loading_more_data);
        }
    }

    protected void hideListFootLoadingView() {
        if (footMoreTxt != null) {
            footMoreTxt.setText(R.string.no_more_data);
        }
    }
}
