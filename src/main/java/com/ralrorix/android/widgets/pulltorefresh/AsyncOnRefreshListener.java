package com.ralrorix.android.widgets.pulltorefresh;

import android.widget.AbsListView;

import com.ralrorix.android.mvc.AsyncExecutor;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;

import java.util.List;

/**
 * Queries pages through an {@link AsyncExecutor}: a pull down queries the first page, a pull up
 * the page after the last one. Keeps the paging of the last data set.
 *
 * @param <A> the list view
 * @param <E> the record type
 */
public class AsyncOnRefreshListener<A extends AbsListView, E> implements PullToRefreshBase.OnRefreshListener2<A> {

    private final AsyncExecutor executor;

    private final RefreshAsyncWorker<E> worker;

    private Paging paging = new Paging();

    private boolean showMoreProgress = true;

    public AsyncOnRefreshListener(AsyncExecutor executor, RefreshAsyncWorker<E> worker) {
        this.executor = executor;
        this.worker = worker;
    }

    /**
     * Returns the paging of the last data set, or a first page before any query.
     */
    public Paging getPaging() {
        return paging;
    }

    /**
     * Sets whether querying more pages shows the processing indicator.
     */
    public void setShowMoreProgress(boolean showMoreProgress) {
        this.showMoreProgress = showMoreProgress;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<A> refreshView) {
        Paging first = new Paging();
        // Only the page size carries over. Everything else comes from a new Paging, as before any
        // query.
        first.setPageSize(paging.getPageSize());
        // queryMore is false, so the callback can tell a refresh from a load of more. A refresh
        // always shows the indicator.
        executor.executeTask(new QueryWorker(first, false), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<A> refreshView) {
        Paging next = new Paging();
        next.setPageSize(paging.getPageSize());
        // For example, if the last data set was page 3, this asks for page 4.
        next.setCurrentPage(paging.getCurrentPage() + 1);
        executor.executeTask(new QueryWorker(next, true), showMoreProgress);
    }

    private class QueryWorker implements AsyncWorker<DataSet<E>> {

        private final Paging queryPaging;

        private final boolean queryMore;

        QueryWorker(Paging queryPaging, boolean queryMore) {
            this.queryPaging = queryPaging;
            this.queryMore = queryMore;
        }

        @Override
        public DataSet<E> execute() throws Exception {
            return worker.execute(queryPaging);
        }

        @Override
        public void callback(DataSet<E> result) throws Exception {
            // A data set without paging keeps the last one, so the next pull up continues from it.
            // A failed query never reaches this, so paging stays unchanged.
            if (result.getPaging() != null) {
                paging = result.getPaging();
            }
            worker.callback(result.getData(), queryMore);
        }
    }

    /**
     * Queries one page in the background and shows it.
     */
    public interface RefreshAsyncWorker<E> {

        DataSet<E> execute(Paging paging) throws Exception;

        void callback(List<E> records, boolean queryMore) throws Exception;
    }
}
