/*
 * Draws a row of small circles, one per page of a ViewPager: the current page's circle is filled,
 * the others are outlined. setViewPager registers the view as a page-change listener and then
 * calls notifyDataSetChanged, which reads the current item and asks for a new layout and a redraw.
 * onMeasure and onDraw read the page count from the pager's adapter each time. When the count
 * changes, notifyDataSetChanged must be called to resize the view; onPageSelected only moves the
 * filled dot.
 */
package com.ralrorix.tianqi.widgets.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It listens to the pager with
 * addOnPageChangeListener, so the pager's own listener stays with whoever set it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Null until setViewPager is called; until then the page count reads as 0 and nothing is
     * drawn.
     */
    private ViewPager viewPager;
    /**
     * Index of the filled dot; a value at or past the page count fills no dot.
     */
    private int currentPage;
    private float radius;
    private float gap;
    private Paint fillPaint;
    private Paint strokePaint;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are converted from dp to pixels: at density 2 the radius is 6 px and the gap 12
        // px.
        radius = 3 * density;
        gap = 6 * density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Follows the given pager; setting the same pager again adds no second listener.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != viewPager) {
            this.viewPager = viewPager;
            viewPager.addOnPageChangeListener(this);
        }
        // Runs even when the same pager is passed again, so a repeated call still refreshes the
        // count and the current page.
        notifyDataSetChanged();
    }

    /**
     * Re-reads the page count and the current page.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        // requestLayout is needed because the measured width depends on the page count; invalidate
        // alone would keep the old size.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 3 pages at density 2 give 3*12 + 2*12 + 2 = 62 px plus padding; with no pages,
        // only padding plus 2 px remain.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row in the full width, then moves to the first dot's centre: at width 100
        // with the 3 dots above, dotsWidth is 60 and the centres fall at 26, 50 and 74.
        float left = (getWidth() - dotsWidth) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * Left empty, so the filled dot jumps when a page is selected rather than sliding during a
     * drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
