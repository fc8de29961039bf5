package com.ralrorix.tianqi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Temperature line of one day row. The high and the low line each run through three points:
 * [0] on the left edge (midpoint with the previous day), [1] in the middle (this day) and [2] on
 * the right edge (midpoint with the next day), so the rows of a list join into one line. Heights
 * are scaled between the lowest and the highest temperature of the whole list; the day's
 * temperatures are written above the high point and below the low point.
 */
public class WeatherLineView extends View {
    private int lowestTem;
    private int highestTem;
    /**
     * Three temperatures each: left edge, middle, right edge (see setLowHighData).
     */
    private int[] lowData;
    private int[] highData;

    private Paint highPaint;
    private Paint lowPaint;
    private Paint textPaint;
    private float density;

    public WeatherLineView(Context context) {
        this(context, null);
    }

    public WeatherLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        highPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highPaint.setColor(Color.rgb(0xFF, 0xA0, 0x40));
        highPaint.setStrokeWidth(2 * density);
        lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowPaint.setColor(Color.rgb(0x60, 0xC0, 0xFF));
        lowPaint.setStrokeWidth(2 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The lowest and highest temperature of the whole list: the bottom and top of the scale.
     */
    public void setLowHighestData(int lowestTem, int highestTem) {
        this.lowestTem = lowestTem;
        this.highestTem = highestTem;
        invalidate();
    }

    /**
     * Three points each for the low and the high line; 0 at an edge means there is no neighbour
     * day on that side (the first and last row), and that half of the line is left out.
     */
    public void setLowHighData(int[] lowData, int[] highData) {
        this.lowData = lowData;
        this.highData = highData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setLowHighData has been called; the scale alone is not enough.
        if (lowData == null || highData == null) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        float margin = 4 * density;
        // Leaves room above the top point for the high text: text height plus a margin on each
        // side. At density 2, text 24 px and margin 8 px give top = 40; bottom is the height minus
        // 40.
        float top = textHeight + 2 * margin;
        float bottom = getHeight() - textHeight - 2 * margin;
        float[] x = {0, getWidth() / 2f, getWidth()};
        drawLine(canvas, highData, x, top, bottom, highPaint);
        drawLine(canvas, lowData, x, top, bottom, lowPaint);
        // The high text's baseline is one margin above the point. The low text's baseline is a
        // margin plus a text height below its point, so the glyphs start below the point.
        canvas.drawText(highData[1] + "°", x[1], getY(highData[1], top, bottom) - margin, textPaint);
        canvas.drawText(lowData[1] + "°", x[1], getY(lowData[1], top, bottom) + margin + textHeight, textPaint);
    }

    private void drawLine(Canvas canvas, int[] data, float[] x, float top, float bottom, Paint paint) {
        float middleY = getY(data[1], top, bottom);
        if (data[0] != 0) {
            canvas.drawLine(x[0], getY(data[0], top, bottom), x[1], middleY, paint);
        }
        if (data[2] != 0) {
            canvas.drawLine(x[1], middleY, x[2], getY(data[2], top, bottom), paint);
        }
        // The dot marks this day's point and is drawn on every row, with or without neighbours.
        canvas.drawCircle(x[1], middleY, 3 * density, paint);
    }

    /**
     * The highest temperature lies at the top, the lowest at the bottom.
     */
    private float getY(int tem, float top, float bottom) {
        // Equal bounds, as with a single day or a flat list, would divide by zero, so the point
        // sits halfway.
        if (highestTem == lowestTem) {
            return (top + bottom) / 2;
        }
        // With lowest 10, highest 30, top 40 and bottom 160: 30 maps to 40, 20 to 100 and 10 to
        // 160. Values outside the bounds land beyond top or bottom.
        return top + (bottom - top) * (highestTem - tem) / (float) (highestTem - lowestTem);
    }
}
