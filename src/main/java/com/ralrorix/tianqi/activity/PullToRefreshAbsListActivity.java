/*
 * Abstract activity that shows paged entities in a pull-to-refresh list, keeping them in one
 * shared data list. onCreate sets the layout, and init wires the list view, adapter, optional
 * header, footer and empty view, then binds an AsyncOnRefreshListener built around queryWorker.
 * Pulling down or up, or scrolling to the last row, makes the worker call the subclass's
 * queryDataSet. Its callback replaces or appends records, switches the pull mode by page count,
 * notifies the adapter and shows or hides the empty and footer views. The queryMore field is set
 * by queryMore() and cleared by onListRefreshComplete, which the callback and each error handler
 * call, so the scroll listener starts no new page load while one is running.
 */
package com.ralrorix.tianqi.activity;

import android.os.Bundle;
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
import com.ralrorix.tianqi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基本的上下拉刷新activity
 *
 * @param <E> {@link com.ralrorix.core.android.lang.entity.Entity}
 * @param <P> extends {@link PullToRefreshAdapterViewBase}
 * @param <A> the refreshable view
 */
public abstract class PullToRefreshAbsListActivity<E extends Entity<?>, P extends PullToRefreshAdapterViewBase<A>, A extends AbsListView> extends BaseActivity {

    /**
     * The same list object is handed to initAdapter; setDataSet clears and appends to it in place
     * instead of replacing it.
     */
    private List<E> data = new ArrayList<E>();

    private BaseAdapter listAdapter;

    private RelativeLayout containerView;

    private View emptyView;

    protected TextView emptyValue;

    protected P pullToRefreshlistView;

    protected A listView;

    /**
     * Taken from the refresh listener in init and after every callback; the scroll listener reads
     * it to decide whether more pages remain.
     */
    protected Paging paging;

    /**
     * 下拉刷新
     */
    protected AsyncOnRefreshListener<A, E> onRefreshListViewListener;

    /**
     * True from queryMore() until onListRefreshComplete. While it is true, the scroll listener
     * only keeps the footer showing its loading text.
     */
    protected boolean queryMore = false;

    /**
     * 添加自定义的头部view
     */
    private View listHeaderView;

    /**
     * 添加默认的尾部view
     */
    private View listFootView;

    /**
     * 向上滚动，显示更多文本
     */
    private TextView footMoreTxt;

    /**
     * 加载更多进度条布局
     */
    protected View moreLoadingView;

    protected AbsListView.OnScrollListener onListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Runs only when the last row is visible and the first visible row is not row 0. With
            // first 5, visible 10 and total 15 the end is reached, while a list that fits on one
            // screen (first 0) never triggers a load here.
            if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                if (listFootView != null) {
                    // Checked in this order. A load already running keeps the loading label.
                    // Reaching the last page, e.g. page 5 of 5, shows the no-more label.
                    // Otherwise, with the footer hidden and pages left, e.g. page 2 of 5, the
                    // footer shows its loading label and the next page is requested.
                    if (queryMore) {
                        listFootView.setVisibility(View.VISIBLE);
                        showListFootLoadingView();
                    } else if (paging.getCurrentPage() >= 1 && paging.getCurrentPage() == paging.getPages()) {
                        showNoMoreView();
                        hideListFootLoadingView();
                    } else if (listFootView.getVisibility() != View.VISIBLE && paging.getCurrentPage() < paging.getPages()) {
                        listFootView.setVisibility(View.VISIBLE);
                        showListFootLoadingView();
                        queryMore();
                    }
                } else if (!queryMore) {
                    // Unreachable while initListFooterView returns a view; reached only when a
                    // subclass returns null, in which case it queries without a footer, one page
                    // at a time.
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
     * 通过{@link #queryDataSet(Paging)}更新listview数据
     */
    private AsyncOnRefreshListener.RefreshAsyncWorker<E> queryWorker = new AsyncOnRefreshListener.RefreshAsyncWorker<E>() {

        @Override
        public void callback(List<E> records, boolean queryMore) throws Exception {
            // moreLoadingView is not assigned in this class, so it may be null here.
            if (moreLoadingView != null) {
                moreLoadingView.setVisibility(View.INVISIBLE);
            }

            //上下拉刷新的时候隐藏 没有更多数据
            hideNoMoreView();

            //下拉刷新显示上次更新时间
            String lastRefreshTime = getString(R.string.last_pull_to_refresh_time) + DateTimeFormat.formatDateTime(new Date());
            pullToRefreshlistView.getLoadingLayoutProxy().setLastUpdatedLabel(lastRefreshTime);
            // Paging is read again from the listener so the page counts used below and by the
            // scroll listener match the data just received.
            paging = onRefreshListViewListener.getPaging();

            //进行分页
            if (paging != null && paging.getCurrentPage() < paging.getPages()) {
                // Pages left enables pulling from both ends, e.g. page 1 of 3 gives BOTH. On the
                // last page, or with no paging, only pull-down remains.
                pullToRefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullToRefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            //设置数据列表
            setDataSet(records, queryMore);
            // The queryMore argument shadows the field: false replaces the list, true appends to
            // it. The adapter is notified only after the list is updated, then the empty check and
            // onListRefreshComplete run on the new data, the latter clearing the field last.
            notifyListDataSetChanged();

            //校验数据集合
            validateResultData();

            //通知刷新completed
            onListRefreshComplete();
        }

        @Override
        public DataSet<E> execute(Paging queryPaging) throws Exception {
            // A null paging becomes a fresh Paging. A null result is replaced by one with an empty
            // list, and any result without paging gets a new Paging, so the listener always
            // receives a DataSet with paging.
            queryPaging = (queryPaging == null ? new Paging() : queryPaging);
            DataSet<E> ds = queryDataSet(queryPaging);
            if (ds == null) {
                ds = new DataSet<E>();
                ds.setData(new ArrayList<E>());
            }
            if (ds.getPaging() == null) {
                ds.setPaging(new Paging());
            }
            return ds;
        }
    };

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        init();
    }

    private void init() {

        @SuppressWarnings("unchecked")
        P pullListView = (P) findViewById(getPullToListViewId());
        this.pullToRefreshlistView = pullListView;

        // The scroll and click listeners go on the inner refreshable view, not on the
        // pull-to-refresh wrapper.
        listView = pullListView.getRefreshableView();
        listView.setOnScrollListener(onListViewScrollListener);
        listView.setOnItemClickListener(onListItemclicklistener);

        //初始化adapter
        listAdapter = initAdapter(data);
        //初始化头部view
        listHeaderView = initListHeaderView();
        //初始化listview 尾部元素
        listFootView = initListFooterView();
        // Header and footer are created before initAbsListView, so a subclass can attach them
        // there through getListHeaderView and getListFooterView. The footer must hold a TextView
        // with id no_more_data_label; without it footMoreTxt is null and the label changes are
        // skipped.
        if (listFootView != null) {
            footMoreTxt = (TextView) listFootView.findViewById(R.id.no_more_data_label);
        }
        //初始化absListView
        initAbsListView(listAdapter);
        //设置列表刷新监听器
        onRefreshListViewListener = new AsyncOnRefreshListener<A, E>(this, queryWorker);
        //加载更多时不显示进度
        onRefreshListViewListener.setShowMoreProgress(false);
        // Taken from the listener so the scroll listener has the listener's paging before the
        // first load completes.
        paging = onRefreshListViewListener.getPaging();
        pullListView.bindAsyncWorker(onRefreshListViewListener);

        //初始化空数据view
        containerView = (RelativeLayout) findViewById(R.id.container_view);
        emptyView = getEmptyView(LayoutInflater.from(this));
        // The layout needs a RelativeLayout with id container_view whenever an empty view is
        // returned. The view fills it and stays hidden until validateData shows it.
        if (emptyView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            emptyView.setVisibility(View.GONE);
            containerView.addView(emptyView);
        }
        // Looked up across the whole activity after the empty view was added, so a label inside
        // the default empty view is found. A non-positive id skips the lookup, and an id not in
        // the layout leaves emptyValue null.
        if (getEmptyValueLabelId() > 0) {
            emptyValue = (TextView) findViewById(getEmptyValueLabelId());
        }
        if (emptyValue != null && getEmptyStringId() > 0) {
            emptyValue.setText(getEmptyStringId());
        }
    }

    /**
     * @return 返回ListView的内容Header view
     */
    protected View initListHeaderView() {
        return null;
    }

    protected final View getListHeaderView() {
        return this.listHeaderView;
    }

    protected final View getListFooterView() {
        return this.listFootView;
    }

    protected View initListFooterView() {
        return LayoutInflater.from(this).inflate(R.layout.include_no_more_data_view, null);
    }

    /**
     * @return 返回可下拉刷新的ListView的布局id
     */
    protected int getPullToListViewId() {
        return R.id.pull_to_refresh_list_view;
    }

    /**
     * Lazily creates the adapter if init has not run yet.
     */
    protected BaseAdapter getAdapter() {
        if (listAdapter == null) {
            listAdapter = initAdapter(data);
        }
        return listAdapter;
    }

    /**
     * 如果列表数据为空，返回空列表显示视图
     *
     * @param inflater
     * @return
     */
    protected View getEmptyView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.include_list_empty, null);
    }

    /**
     * <p>子元素为空的时候是否在值的部分显示提示文本</p>
     * <p>必须要先覆盖{@link PullToRefreshAbsListActivity#getEmptyView}将提示文本显示控件显示出来</p>
     *
     * @return 返回提示文本显示控件id
     * @see PullToRefreshAbsListActivity#getEmptyStringId()
     */
    protected int getEmptyValueLabelId() {
        return R.id.list_empty_value;
    }

    /**
     * 列表子元素为空的时候显示提示文本id
     *
     * @return 返回提示文本显示字符串id
     */
    protected int getEmptyStringId() {
        return R.string.empty_list;
    }

    /**
     * 如果列表子元素为空的时候在值的位置显示一张图片
     *
     * @return 返回图片id
     */
    protected int getEmptyImgValueId() {
        return 0;
    }

    /**
     * 初始化absListView
     *
     * @param adapter
     */
    protected abstract void initAbsListView(BaseAdapter adapter);

    /**
     * @return 返回内容顶层view id
     */
    protected abstract int getContentViewId();

    /**
     * @param dataList 获取到的数据列表
     * @return 返回ListView的异步Adapter
     */
    protected abstract BaseAdapter initAdapter(List<E> dataList);

    /**
     * 执行获取数据操作
     *
     * @param paging
     * @return
     * @throws Exception
     */
    protected abstract DataSet<E> queryDataSet(Paging paging) throws Exception;

    /**
     * 触发onPullDownRefresh的onRefresh
     */
    protected void query() {
        // Unlike queryMore(), this leaves the queryMore field untouched.
        onRefreshListViewListener.onPullDownToRefresh(pullToRefreshlistView);
    }

    /**
     * 触发onPullUpToRefresh的onRefresh
     */
    protected void queryMore() {
        // The flag is set before the request so scroll events during the load take the first
        // branch of the scroll listener instead of requesting again.
        queryMore = true;
        onRefreshListViewListener.onPullUpToRefresh(pullToRefreshlistView);
    }

    /**
     * 设置数据列表
     *
     * @param records
     * @param queryMore
     */
    protected void setDataSet(List<E> records, boolean queryMore) {
        // A fresh load clears the list first. An append with null or empty records leaves the list
        // as it was, so a page that returns nothing keeps the rows already shown.
        if (!queryMore) {
            getData().clear();
        }
        if (records != null && records.size() > 0) {
            getData().addAll(records);
        }

    }

    protected final void validateResultData() {
        validateData(data);
    }

    /**
     * @param data 校验当前数据列表是否有数据
     */
    protected void validateData(List<E> data) {
        // An empty list shows both the empty view and the footer; the footer label keeps whatever
        // text it last had.
        if (validateResultEmpty(data)) {
            this.showEmptyView();
            showNoMoreView();
        } else {
            this.hideEmptyView();
            hideNoMoreView();
        }
    }

    protected boolean validateResultEmpty(List<E> data) {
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

    @Override
    protected void handleRemoteServerException(RemoteServerException e) {
        // Each error handler, after the base handling, checks the current data again and ends the
        // refresh. This stops the spinner and clears queryMore, so the next scroll to the end can
        // request again.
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

    /**
     * 通知列表数据发生变化
     */
    protected void notifyListDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 通知列表更新数据完毕
     */
    protected void onListRefreshComplete() {
        // Hides the footer on every completion; the scroll listener shows it again the next time
        // the end of the list is reached.
        pullToRefreshlistView.onRefreshComplete();
        //隐藏没有更多数据提示
        hideNoMoreView();
        queryMore = false;
    }

    /**
     * 列表item数据的点击事件
     */
    protected AdapterView.OnItemClickListener onListItemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int viewPositon, long id) {
            // Header rows shift view positions. With one header, a tap on view position 3 reads
            // data index 2, and a tap on the header gives -1, which is ignored below.
            int dataPositon = viewPositon;
            if (parent instanceof ListView) {
                ListView lv = (ListView) listView;
                if (lv.getHeaderViewsCount() > 0) {
                    dataPositon = viewPositon - lv.getHeaderViewsCount();
                }
            }
            // A footer click gives an index equal to the data size and is ignored too.
            if ((dataPositon > -1) && (dataPositon != getData().size())) {
                E record = getData().get(dataPositon);
                if (record != null) {
                    // Both overloads are called, so a subclass overrides whichever it needs; a
                    // null record calls neither.
                    onItemDataClick(record);
                    onItemDataClick(record, dataPositon);
                }
            }
        }
    };

    protected void onItemDataClick(E item) {
    }

    protected void onItemDataClick(E item, int pos) {
    }

    /**
     * 显示没有更多数据提示label
     */
    protected void showNoMoreView() {
        // The footer doubles as the no-more indicator. Showing it displays whichever label
        // showListFootLoadingView or hideListFootLoadingView last set.
        if (this.listFootView != null) {
            listFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏 没有更多数据
     */
    protected void hideNoMoreView() {
        if (listFootView != null) {
            listFootView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载更多数据显示多条label
     */
    protected void showListFootLoadingView() {
        if (this.footMoreTxt != null) {
            // Only the footer label's text changes here; the footer's visibility is handled by
            // showNoMoreView and hideNoMoreView.
            footMoreTxt.setText(R.string.loading_more_data);
        }
    }

    /**
     * 隐藏加载更多数据显示多条label
     */
    protected void hideListFootLoadingView() {
        if (this.footMoreTxt != null) {
            // Switches the label to the no-more text; the footer's visibility is not changed.
            footMoreTxt.setText(R.string.no_more_data);
        }
    }
}
