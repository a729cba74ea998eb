/*
 * Draws one dot per page: the current one opaque, the rest half-transparent. setCount requests a
 * new layout because the measured width depends on the count, while setCurrent only redraws.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * banner 的圆点指示器: setCount 设置页数, setCurrent 设置当前页
 */
public class FlowIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mCurrent;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius is 3dp, e.g. 9 pixels at density 3.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii of width, so five dots of radius 9 need 180 pixels plus
        // padding; the height is one diameter.
        int width = (int) (mRadius * (4 * mCount)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 圆点间距为两个直径, 整体居中
        float step = mRadius * 4;
        // Centers the row. With width 200, step 36 and 5 dots, the first center is (200 - 180) / 2
        // + 18 = 28.
        float left = (getWidth() - step * mCount) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // An index outside 0..count-1 leaves every dot dimmed.
            mPaint.setColor(i == mCurrent ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(left + step * i, cy, mRadius, mPaint);
        }
    }
}
