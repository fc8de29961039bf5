// Stand-in for the Android support library's RecyclerView, not served: lays out every item in its manager's row, column or grid.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list without scrolling of its own: it creates and binds a view holder for every item of its
 * adapter (on setAdapter and on notifyDataSetChanged, reusing the old holders of the same view
 * type), measures to its whole content and lays the items out one after another in the layout
 * manager's orientation, or in rows of spanCount cells. Where the content is longer than the
 * screen, the layout wraps it in a scroll view. Item decorations give offsets around each item
 * and draw under (onDraw) and over (onDrawOver) the items.
 */
public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    /**
     * Stays empty, because this stub's State carries nothing. The library's State reports data
     * such as the item count to decorations.
     */
    private final State state = new State();
    private final Rect tmpRect = new Rect();
    private int[] lineSizes = new int[0];
    private int spanSize;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.observers.add(this);
        }
        rebuildItems();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decor) {
        itemDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
        invalidate();
    }

    /**
     * One holder per item, bound to its position; old holders of the same view type are reused.
     */
    @SuppressWarnings("unchecked")
    private void rebuildItems() {
        // Creates and binds a holder for every item at once, reusing only holders from the
        // previous build. The library's RecyclerView binds just the items in view and recycles
        // holders as it scrolls.
        List<ViewHolder> pool = new ArrayList<>(holders);
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            int count = adapter.getItemCount();
            for (int position = 0; position < count; position++) {
                int viewType = adapter.getItemViewType(position);
                ViewHolder holder = null;
                for (int i = 0; i < pool.size(); i++) {
                    if (pool.get(i).itemViewType == viewType) {
                        holder = pool.remove(i);
                        break;
                    }
                }
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, viewType);
                    holder.itemViewType = viewType;
                }
                adapter.onBindViewHolder(holder, position);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                LayoutParams lp;
                if (params instanceof LayoutParams) {
                    lp = (LayoutParams) params;
                } else if (params instanceof MarginLayoutParams) {
                    lp = new LayoutParams((MarginLayoutParams) params);
                } else if (params != null) {
                    lp = new LayoutParams(params);
                } else {
                    lp = generateDefaultLayoutParams();
                }
                holders.add(holder);
                addView(holder.itemView, lp);
            }
        }
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        return layoutManager == null || layoutManager.getLayoutOrientation() == VERTICAL;
    }

    private int getSpans() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.getLayoutSpanCount());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spans = getSpans();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvailable = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.insets;
            insets.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            for (ItemDecoration decor : itemDecorations) {
                tmpRect.set(0, 0, 0, 0);
                decor.getItemOffsets(tmpRect, child, this, state);
                insets.left += tmpRect.left;
                insets.top += tmpRect.top;
                insets.right += tmpRect.right;
                insets.bottom += tmpRect.bottom;
            }
        }

        // Cross size: the given one, or the widest item times the spans.
        int itemCrossSpec = MeasureSpec.makeMeasureSpec(crossAvailable / spans, crossMode);
        int maxCross = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureItem(child, itemCrossSpec, vertical);
            maxCross = Math.max(maxCross, crossOf(child, vertical));
        }
        int crossSize;
        if (crossMode == MeasureSpec.EXACTLY) {
            crossSize = MeasureSpec.getSize(crossSpec);
        } else {
            crossSize = maxCross * spans + crossPadding;
            if (crossMode == MeasureSpec.AT_MOST) {
                crossSize = Math.min(crossSize, MeasureSpec.getSize(crossSpec));
            }
        }
        spanSize = Math.max(0, (crossSize - crossPadding) / spans);
        if (crossMode != MeasureSpec.EXACTLY) {
            int exactCross = MeasureSpec.makeMeasureSpec(spanSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (child.getVisibility() != GONE
                        && (vertical ? lp.width : lp.height) == ViewGroup.LayoutParams.MATCH_PARENT) {
                    measureItem(child, exactCross, vertical);
                }
            }
        }

        // Main size: the lines (rows of a vertical list, columns of a horizontal one) one after
        // another, each as long as its longest item.
        int lines = (count + spans - 1) / spans;
        lineSizes = new int[lines];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                lineSizes[i / spans] = Math.max(lineSizes[i / spans], mainOf(child, vertical));
            }
        }
        if (spans > 1) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (child.getVisibility() != GONE
                        && (vertical ? lp.height : lp.width) == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int inset = vertical ? lp.insets.top + lp.insets.bottom : lp.insets.left + lp.insets.right;
                    int exactMain = MeasureSpec.makeMeasureSpec(Math.max(0, lineSizes[i / spans] - inset),
                            MeasureSpec.EXACTLY);
                    int crossChildSpec = MeasureSpec.makeMeasureSpec(vertical ? child.getMeasuredWidth()
                            : child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                    child.measure(vertical ? crossChildSpec : exactMain, vertical ? exactMain : crossChildSpec);
                }
            }
        }
        int total = mainPadding;
        for (int size : lineSizes) {
            total += size;
        }
        int mainSize = resolveSize(total, mainSpec);
        setMeasuredDimension(vertical ? crossSize : mainSize, vertical ? mainSize : crossSize);
    }

    private void measureItem(View child, int crossParentSpec, boolean vertical) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.insets;
        int crossInset = vertical ? insets.left + insets.right : insets.top + insets.bottom;
        int crossChildSpec = getChildMeasureSpec(crossParentSpec, crossInset, vertical ? lp.width : lp.height);
        // Items are measured with no limit along the main axis, and this stub has no scrolling of
        // its own. The library's RecyclerView scrolls its items inside the size it is given.
        int mainChildSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                vertical ? lp.height : lp.width);
        child.measure(vertical ? crossChildSpec : mainChildSpec, vertical ? mainChildSpec : crossChildSpec);
    }

    private int crossOf(View child, boolean vertical) {
        Rect insets = ((LayoutParams) child.getLayoutParams()).insets;
        return vertical ? child.getMeasuredWidth() + insets.left + insets.right
                : child.getMeasuredHeight() + insets.top + insets.bottom;
    }

    private int mainOf(View child, boolean vertical) {
        Rect insets = ((LayoutParams) child.getLayoutParams()).insets;
        return vertical ? child.getMeasuredHeight() + insets.top + insets.bottom
                : child.getMeasuredWidth() + insets.left + insets.right;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = getSpans();
        int mainOffset = vertical ? getPaddingTop() : getPaddingLeft();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each item takes exactly one cell, and item i goes in line i / spans. The library's
            // GridLayoutManager can give an item several spans through a SpanSizeLookup.
            int line = i / spans;
            if (line >= lineSizes.length) {
                break;
            }
            if (i > 0 && i % spans == 0) {
                mainOffset += lineSizes[line - 1];
            }
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Rect insets = ((LayoutParams) child.getLayoutParams()).insets;
            int cross = crossStart + (i % spans) * spanSize + (vertical ? insets.left : insets.top);
            int main = mainOffset + (vertical ? insets.top : insets.left);
            if (vertical) {
                child.layout(cross, main, cross + child.getMeasuredWidth(), main + child.getMeasuredHeight());
            } else {
                child.layout(main, cross, main + child.getMeasuredWidth(), cross + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : itemDecorations) {
            decor.onDraw(c, this, state);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : itemDecorations) {
            decor.onDrawOver(c, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Item layout params: margins, plus the offsets found while measuring.
     */
    public static class LayoutParams extends MarginLayoutParams {
        final Rect insets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Creates and binds the item views.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Every attached RecyclerView binds all items again. */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(observers)) {
                recyclerView.rebuildItems();
            }
        }
    }

    /**
     * One item's view.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Adds offsets around items and draws under or over them.
     */
    public abstract static class ItemDecoration {

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Handed to decorations; holds nothing the app reads.
     */
    public static class State {
    }

    /**
     * Tells the RecyclerView how to arrange the items: orientation and spans.
     */
    public abstract static class LayoutManager {

        /**
         * Here a layout manager only reports orientation and spans, and the RecyclerView places
         * the items itself. In the library, the LayoutManager measures, lays out and scrolls the
         * children.
         */
        abstract int getLayoutOrientation();

        abstract int getLayoutSpanCount();
    }
}
