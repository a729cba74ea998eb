/*
 * Vertical LinearLayout measured one header taller than its space and moved by its own scrollY,
 * clamped to 0 through the header height. onInterceptTouchEvent claims a mostly vertical drag past
 * the slop when the header can still collapse (upward) or expand (downward, with the page list at
 * its top). onTouchEvent then scrolls by each move's delta. mLastY is shared by both, so the first
 * handled move continues from the point of interception.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直布局, 第一个子 View 是可收起的头部. 上滑先收起头部, 其后的子 View (如标签栏) 停在顶部;
 * 当前页面列表在顶部时下滑展开头部.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastY;
    private int mMaxY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        // Measured unbounded so the header's natural height sets mMaxY before the children are
        // measured.
        measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMaxY = header.getMeasuredHeight();
        // 高出一个头部, 头部收起后其余内容正好占满
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mDownY - ev.getY();
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                        && (dy > 0 ? getScrollY() < mMaxY : getScrollY() > 0 && mHelper.isTop())) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger moving up gives a positive delta, scrolling content up; the overridden
            // scrollTo clamps the result.
            scrollBy(0, (int) (mLastY - ev.getY()));
        }
        mLastY = ev.getY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy goes through scrollTo, so every scroll on this view is clamped to 0..mMaxY.
        super.scrollTo(x, Math.max(0, Math.min(mMaxY, y)));
    }
}
