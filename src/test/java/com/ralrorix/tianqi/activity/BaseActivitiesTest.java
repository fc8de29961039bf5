/*
 * Exercises the shared screen bases through small subclasses. RowsActivity serves fixed pages to
 * the paged pull-to-refresh list, and PhotoActivity records the path that a finished photo pick
 * delivers. rows() builds a list screen and waits for its first page. The paging tests then reach
 * the end of the list by touch or by scroll callback and check that exactly the next page was
 * appended.
 */
package com.ralrorix.tianqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.ralrorix.android.widgets.pulltorefresh.PullToRefreshListView;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.IntegerEntity;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen bases of the app: header buttons, the paged pull-to-refresh list and the photo pick.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivitiesTest {

    /**
     * toString gives the text ArrayAdapter shows and the form the list assertions compare, e.g.
     * "row 4".
     */
    public static class Row extends IntegerEntity {
        @Override
        public String toString() {
            return "row " + getId();
        }
    }

    /** Three pages of three rows; with noFooter, the list runs without its footer view. */
    public static class RowsActivity extends PullToRefreshListViewActivity<Row> {
        /**
         * Read by initListFooterView; rows() sets it on the instance before setup() runs the
         * activity's lifecycle.
         */
        boolean noFooter;

        @Override
        protected View initListFooterView() {
            return noFooter ? null : super.initListFooterView();
        }

        @Override
        protected BaseAdapter initAdapter(List<Row> dataList) {
            return new ArrayAdapter<Row>(this, android.R.layout.simple_list_item_1, dataList);
        }

        @Override
        protected DataSet<Row> queryDataSet(Paging paging) throws Exception {
            List<Row> rows = new ArrayList<Row>();
            for (int i = 0; i < 3; i++) {
                Row row = new Row();
                // Ids run on across pages: page 1 gives 0 to 2, and page 2 gives 3 to 5.
                row.setId((paging.getCurrentPage() - 1) * 3 + i);
                rows.add(row);
            }
            Paging result = new Paging();
            result.setCurrentPage(paging.getCurrentPage());
            // There are three pages in all, so after page 2 one is still left to load. pageSize
            // and records stay unset.
            result.setPages(3);
            DataSet<Row> dataSet = new DataSet<Row>();
            dataSet.setData(rows);
            dataSet.setPaging(result);
            return dataSet;
        }
    }

    public static class PhotoActivity extends BaseSelectPhotoActivity {
        String picked;

        @Override
        protected String initCameraPath() {
            return new File(getCacheDir(), "shot.jpg").getPath();
        }

        @Override
        protected void cropPhotoSuccess(String imageFilePath, Bitmap photoBitmap) {
            picked = imageFilePath;
        }
    }

    @Test
    public void headerButtonsOfAScreenWithoutHeaderDoNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // LoginActivity's layout has no top-right button, so these calls must neither fail nor add
        // one.
        login.showTopRightButton(R.mipmap.ic_top_bar_share);
        login.showTopRightTwoButton(R.mipmap.ic_top_bar_share);
        assertNull(login.findViewById(R.id.top_right_btn));
    }

    private static RowsActivity rows(boolean noFooter) throws Exception {
        ActivityController<RowsActivity> controller = Robolectric.buildActivity(RowsActivity.class);
        controller.get().noFooter = noFooter;
        RowsActivity activity = controller.setup().get();
        // The first page is loaded by an explicit query() and then waited for, since it runs as a
        // background task.
        activity.query();
        AsyncWork.finish(activity);
        assertEquals(3, activity.getData().size());
        return activity;
    }

    @Test
    public void pullingUpLoadsTheNextPageWhenTheRowsFitOnOneScreen() throws Exception {
        RowsActivity activity = rows(false);
        PullToRefreshListView list = activity.pullToRefreshlistView;
        // Lays the list out at 480x800 so its height is known; the three short rows fit on that
        // screen.
        AsyncWork.layout(list);
        long t = SystemClock.uptimeMillis();
        // The touch starts 10 pixels above the list's bottom edge and moves 100 pixels up, a pull
        // from the end of the list.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 100, 0));
        AsyncWork.finish(activity);
        // Only page 2 is appended, so ids 3 to 5 follow 0 to 2.
        assertEquals("[row 0, row 1, row 2, row 3, row 4, row 5]", activity.getData().toString());

        // a tap on the footer row is no row's tap
        activity.listView.performItemClick(activity.getListFooterView(), 6, 0);
    }

    @Test
    public void withoutFooterTheEndOfTheListLoadsOnePageAtATime() throws Exception {
        RowsActivity activity = rows(true);
        // The first visible item is 1 and 2 items are visible, which together equal the 3 total,
        // so the end of the list is reported. The same report is made twice before waiting, yet
        // only one more page may load.
        activity.onListViewScrollListener.onScroll(activity.listView, 1, 2, 3);
        activity.onListViewScrollListener.onScroll(activity.listView, 1, 2, 3);
        AsyncWork.finish(activity);
        assertEquals("[row 0, row 1, row 2, row 3, row 4, row 5]", activity.getData().toString());
    }

    @Test
    public void cameraPhotoWithoutCropSurvivesTheScreenBeingRecreated() {
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class).setup();
        // photograph(false) starts the camera request. The cache path from initCameraPath is where
        // the shot is expected.
        controller.get().photograph(false);
        String path = new File(controller.get().getCacheDir(), "shot.jpg").getPath();
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // configuration change would.
        controller.recreate();
        PhotoActivity recreated = controller.get();
        // The result has no data intent. The new instance must still know the camera path, and
        // without a crop it reports that path directly.
        recreated.onActivityResult(BaseSelectPhotoActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals(path, recreated.picked);
    }
}
