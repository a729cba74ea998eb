/*
 * Draws a pie chart with a legend to its right. setData stores the list and invalidates, and
 * onDraw sizes a square pie to the smaller of the padded height and half the padded width. Each
 * item gets a slice proportional to its absolute value, starting at the top and going clockwise.
 * Each item also gets a legend row with a matching colour swatch, its name and its signed value
 * rounded to two decimals.
 */
package com.lf.mm.control.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图：左侧饼图按各项数值（取绝对值）分扇区，右侧为图例（名称与数值）
 */
public class PieChart extends View {

    /**
     * Slice and swatch colours, chosen by item index modulo the array length, so they repeat after
     * the last entry.
     */
    private static final int[] COLORS = {0xffff7d01, 0xff4e9cf5, 0xff5cc96b, 0xfff5c04e, 0xffe8607a, 0xff9b7be0, 0xff46c8c8};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private List<ChartData> mData = new ArrayList<ChartData>();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<ChartData> data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (ChartData d : mData) {
            total += Math.abs(d.getValue());
        }
        // The total is zero when the list is empty or every value is 0; nothing is drawn then,
        // which also keeps the sweep division below safe.
        if (total == 0) {
            return;
        }
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = Math.min(h, w / 2);
        mOval.set(getPaddingLeft(), getPaddingTop() + (h - size) / 2, getPaddingLeft() + size, getPaddingTop() + (h + size) / 2);
        // -90 degrees points to twelve o'clock in Canvas angles.
        float start = -90;
        float lineH = mTextPaint.getTextSize() * 1.6f;
        float legendX = getPaddingLeft() + size + lineH;
        // Centres the legend block vertically: a height of 300 with 3 rows of lineH 20 gives a
        // legendY 120 below the top padding.
        float legendY = getPaddingTop() + (h - lineH * mData.size()) / 2;
        for (int i = 0; i < mData.size(); i++) {
            ChartData d = mData.get(i);
            mPaint.setColor(COLORS[i % COLORS.length]);
            // For values 30 and -10 the total is 40 and the sweeps are 270 and 90 degrees, while
            // the legend still prints -10.
            float sweep = 360 * Math.abs(d.getValue()) / total;
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            start += sweep;
            float y = legendY + lineH * i;
            canvas.drawRect(legendX, y + lineH * 0.2f, legendX + lineH * 0.6f, y + lineH * 0.8f, mPaint);
            canvas.drawText(d.getName() + "  " + Math.round(d.getValue() * 100) / 100f,
                    legendX + lineH, y + lineH * 0.5f + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
