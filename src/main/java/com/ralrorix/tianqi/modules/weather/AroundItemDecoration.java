/*
 * Draws grid separator lines for a RecyclerView with a fixed column count. On each pass onDraw
 * calls drawCellLines, which walks the visible children in order and draws a right and a bottom
 * line on each, inset by spacing, in a color read from resources. drawCellOutlines instead draws
 * full outlines with its own black paint.
 */
package com.ralrorix.tianqi.modules.weather;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrorix.tianqi.R;

public class AroundItemDecoration extends RecyclerView.ItemDecoration {
    private int numColumns = 3;
    /**
     * Inset in pixels kept between each line's ends and the cell corners.
     */
    private int spacing = 30;
    Paint linePaint;

    public AroundItemDecoration(int columns) {
        this.numColumns = columns;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * This constructor sets spacing to 0, so its lines span the full cell edge.
     */
    public AroundItemDecoration(int columns,int spacing) {
        this.numColumns = columns;
        this.spacing = 0;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawCellLines(parent, c);
        super.onDraw(c, parent, state);
    }

    private void drawCellLines(RecyclerView parent, Canvas c) {
        int columns = numColumns;   //列数

        linePaint.setColor(parent.getContext().getResources().getColor(R.color.white_20));
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {   //遍历可见item
            View cellView = parent.getChildAt(i);
            // Children are counted from the first visible one. With 3 columns and 8 children, i =
            // 2 and 5 take this branch, and i = 6 and 7 fall into the last-row branch because i +
            // 1 > 8 - 8 % 3 = 6. With 9 children, no child reaches that branch.
            if((i+1)%columns==0){   //最后一列的，画右边和底边线
                c.drawLine(cellView.getRight(), cellView.getTop()+spacing, cellView.getRight(), cellView.getBottom()-spacing, linePaint);  //右
                c.drawLine(cellView.getLeft()+spacing, cellView.getBottom(), cellView.getRight()-spacing, cellView.getBottom(), linePaint); //下
            } else if(i+1>childCount-childCount%columns){   //最后一行的，画右边和底边线

                c.drawLine(cellView.getRight(), cellView.getTop()+spacing, cellView.getRight(), cellView.getBottom()-spacing, linePaint);   //右
                // In the last row the bottom line runs to the right edge with no inset.
                c.drawLine(cellView.getLeft()+spacing, cellView.getBottom(), cellView.getRight(), cellView.getBottom(), linePaint); //下
            } else {
                c.drawLine(cellView.getRight(), cellView.getTop()+spacing, cellView.getRight(), cellView.getBottom()-spacing, linePaint);
                c.drawLine(cellView.getLeft()+spacing, cellView.getBottom(), cellView.getRight()-spacing, cellView.getBottom(), linePaint);
            }

        }
    }

    private void drawCellOutlines(RecyclerView parent, Canvas c) {
        Paint linePaint = new Paint();
        linePaint.setColor(parent.getContext().getResources().getColor(android.R.color.black));

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 0) {

            } else {
                View cellView = parent.getChildAt(i);
                float left = cellView.getX();
                float top = cellView.getY();

                float right = left + cellView.getWidth();
                float bottom = top + cellView.getHeight();

                c.drawLine(left, top, right, top, linePaint); //上
                c.drawLine(left, top, left, bottom, linePaint); //左
                c.drawLine(right, top, right, bottom, linePaint);  //右
                c.drawLine(left, bottom, right, bottom, linePaint); //下
            }
        }

    }

}
