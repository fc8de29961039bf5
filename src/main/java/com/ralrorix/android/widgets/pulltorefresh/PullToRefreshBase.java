package com.ralrorix.android.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshable view under a header; pulling down while the view is at
 * its top asks the listener to refresh, and the header shows the last updated label until
 * {@link #onRefreshComplete()}. In {@link Mode#BOTH}, pulling up while the view is at its end asks
 * the listener for more.
 *
 * @param <T> the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Directions the view may be pulled in.
     */
    public enum Mode {
        /**
         * The default is PULL_FROM_START, so pulls up are ignored until setMode(BOTH).
         */
        PULL_FROM_START, BOTH
    }

    /**
     * Listener of pulls down (refresh) and up (more).
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    private final TextView headerView;

    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();

    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;

    protected OnRefreshListener2<T> onRefreshListener;

    private float downY;

    private boolean pulling;

    private boolean pullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The platform's move threshold, in pixels. It also serves as the header's vertical
        // padding.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, touchSlop, 0, touchSlop);
        headerView.setVisibility(View.GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        // The layout's attributes configure the inner view too, but the id stays this layout's.
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the view that is pulled.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Returns true when the refreshable view shows its top, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Returns true when the refreshable view shows its end, so a pull up may start.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void onRefreshComplete() {
        // Only hides the header. If the owner never calls this after a pull down, the header stays
        // shown.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        // Once a pull starts, the gesture is taken from the child and the rest goes to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        // A pull up is tested first. On release it fires once and pulling is cleared.
        if (event.getAction() == MotionEvent.ACTION_UP && pulling && pullingUp) {
            pulling = false;
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            // The header shows only for a pull down; a pull up shows nothing here.
            headerView.setVisibility(View.VISIBLE);
            if (onRefreshListener != null) {
                onRefreshListener.onPullDownToRefresh(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        // Claims every event, so the rest of the gesture comes here even when no pull started.
        return true;
    }

    /**
     * A move down by more than the touch slop while the view shows its top starts a pull; in
     * {@link Mode#BOTH}, so does a move up while the view shows its end.
     */
    private void trackPull(MotionEvent event) {
        // Each new gesture starts with no pull.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
            // Y grows downward, so downY minus y is the distance moved up.
            pullingUp = mode == Mode.BOTH && downY - event.getY() > touchSlop && isReadyForPullEnd();
            // Not re-evaluated once pulling is set, so the direction stays fixed for the gesture.
            // For example, with slop 16, down at 300 and a move to 320 starts a pull down when at
            // the top.
            pulling = pullingUp || (event.getY() - downY > touchSlop && isReadyForPullStart());
        }
    }

    /**
     * Sets the labels of the header.
     */
    public class LoadingLayoutProxy {

        public void setLastUpdatedLabel(CharSequence label) {
            // Only sets the text. Visibility is handled by the pulls and onRefreshComplete.
            headerView.setText(label);
        }
    }
}
