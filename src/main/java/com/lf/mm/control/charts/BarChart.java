/*
 * Draws a vertical bar chart of a ChartData list. setData and setBarColor store state and call
 * invalidate, and onDraw gives each item an equal-width slot across the padded width. Bar heights
 * are scaled to the span from the lowest value (capped at zero) to the highest (floored at zero),
 * so the zero line sits between the two. Positive bars rise from it and negative bars hang below
 * it, with values printed at the bar ends and names along the bottom.
 */
package com.lf.mm.control.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图：每项一根柱子，柱上标数值，柱下标名称；负值画在零线下方
 */
public class BarChart extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ChartData> mData = new ArrayList<ChartData>();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.BLUE);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setData(List<ChartData> data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        // One text line is 1.4 times the text size; the top margin leaves one line for value
        // labels and the bottom margin two lines for values under negative bars and the names.
        float textH = mTextPaint.getTextSize() * 1.4f;
        float max = 0, min = 0;
        for (ChartData d : mData) {
            max = Math.max(max, d.getValue());
            min = Math.min(min, d.getValue());
        }
        // The range is zero only when every value is 0; using 1 avoids dividing by zero and draws
        // flat bars on the zero line.
        float range = max - min == 0 ? 1 : max - min;
        float top = getPaddingTop() + textH;
        float bottom = getHeight() - getPaddingBottom() - textH * 2;
        // The zero line sits max/range of the way down the plot area; for values 30 and -10 the
        // range is 40, so zeroY is three quarters of the way down from top.
        float zeroY = top + (bottom - top) * max / range;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mData.size();
        canvas.drawLine(getPaddingLeft(), zeroY, getWidth() - getPaddingRight(), zeroY, mTextPaint);
        for (int i = 0; i < mData.size(); i++) {
            ChartData d = mData.get(i);
            float cx = getPaddingLeft() + slot * (i + 0.5f);
            float y = zeroY - (bottom - top) * d.getValue() / range;
            // Each bar is half a slot wide; min and max order the edges so that negative bars
            // extend downward from zeroY.
            canvas.drawRect(cx - slot / 4, Math.min(y, zeroY), cx + slot / 4, Math.max(y, zeroY), mBarPaint);
            float valueY = d.getValue() >= 0 ? y - textH / 4 : y + textH;
            // Rounds to two decimals, so 3.456 becomes 3.46.
            canvas.drawText(String.valueOf(Math.round(d.getValue() * 100) / 100f), cx, valueY, mTextPaint);
            canvas.drawText(d.getName() == null ? "" : d.getName(), cx, getHeight() - getPaddingBottom() - textH / 3, mTextPaint);
        }
    }
}
