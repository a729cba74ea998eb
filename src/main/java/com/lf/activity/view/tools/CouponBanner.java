/*
 * Pages an adapter horizontally: each item is laid out at x = position * width, and the view
 * scrolls by whole widths to show one page. onPageChanged is the single place that keeps
 * mLoadedViews in step with mCurrent, adding the views within mSideBuffer of it and removing
 * farther ones. setAdapter, the data observer, setSelection, setSideBuffer and snapTo all funnel
 * into it. Drags are tracked in the two touch methods, snapTo animates through mScroller and
 * computeScroll, and the auto-flow runnable reposts itself every FLOW_INTERVAL while touches pause
 * and resume it.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.lf.entry.helper.FlowIndicator;

/**
 * 横向翻页的 banner: 每页是 adapter 的一项, 手指拖动翻页, 可自动轮播, 可连接圆点指示器.
 * 只创建当前页两侧 sideBuffer 页的视图.
 */
public class CouponBanner extends AdapterView<Adapter> {

    /**
     * Auto-flow delay in milliseconds between page advances.
     */
    private static final long FLOW_INTERVAL = 3000;

    /**
     * Keyed by adapter position, not child index, so onLayout can place each view at position *
     * width.
     */
    private final SparseArray<View> mLoadedViews = new SparseArray<>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private Adapter mAdapter;
    private FlowIndicator mFlowIndicator;
    private int mCurrent;
    private int mSideBuffer = 1;
    /**
     * mAutoFlow remembers that rotation was requested so a touch-up can resume it; mDragging is
     * set once a move passes the slop and keeps onInterceptTouchEvent returning true until the up
     * in onTouchEvent clears it.
     */
    private boolean mAutoFlow, mDragging;
    private float mDownX, mLastX;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every view is dropped and rebuilt from the adapter, because positions may have
            // shifted. mCurrent falls back to 0 when the list shrank past it, e.g. page 4 of 5
            // items becomes page 0 when 3 remain.
            removeAllViewsInLayout();
            mLoadedViews.clear();
            if (mCurrent >= getCount()) {
                mCurrent = 0;
            }
            onPageChanged();
        }
    };

    private final Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCount() > 1) {
                // Wraps from the last page to the first: with 4 items, page 3 goes to (3 + 1) % 4
                // = 0.
                snapTo((mCurrent + 1) % getCount());
            }
            // Reposts even with 0 or 1 items, so the loop keeps running until stopAutoFlow or a
            // touch removes it.
            postDelayed(this, FLOW_INTERVAL);
        }
    };

    public CouponBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Registers before forcing onChanged by hand, so the first pages are built now and later
        // data changes rebuild them.
        mAdapter.registerDataSetObserver(mObserver);
        mCurrent = 0;
        mObserver.onChanged();
        if (mFlowIndicator != null) {
            mFlowIndicator.setCount(getCount());
        }
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        onPageChanged();
    }

    @Override
    public View getSelectedView() {
        return mLoadedViews.get(mCurrent);
    }

    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mCurrent = position;
        // Jumps without animation; if the width is still 0 before the first layout, onLayout later
        // scrolls to mCurrent * w.
        scrollTo(position * getWidth(), 0);
        onPageChanged();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mFlowIndicator = flowIndicator;
        // Sends the current count and page at once; afterwards onPageChanged updates the page,
        // while the count is only refreshed by setAdapter.
        flowIndicator.setCount(getCount());
        flowIndicator.setCurrent(mCurrent);
    }

    public void startAutoFlow() {
        mAutoFlow = true;
        // Removes any pending post first so repeated calls never run two loops.
        removeCallbacks(mFlowRunnable);
        postDelayed(mFlowRunnable, FLOW_INTERVAL);
    }

    public void stopAutoFlow() {
        mAutoFlow = false;
        removeCallbacks(mFlowRunnable);
    }

    /**
     * 加载当前页两侧 mSideBuffer 以内的页面, 移除更远的页面
     */
    private void onPageChanged() {
        // Walks backwards because removeAt shifts later entries. Example: mCurrent 5 with buffer 1
        // keeps keys 4, 5 and 6 and drops 3.
        for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
            if (Math.abs(mLoadedViews.keyAt(i) - mCurrent) > mSideBuffer) {
                removeViewInLayout(mLoadedViews.valueAt(i));
                mLoadedViews.removeAt(i);
            }
        }
        // Clamped to the adapter range: at page 0 with buffer 1 and 3 items, pages 0 and 1 are
        // loaded.
        int last = Math.min(getCount() - 1, mCurrent + mSideBuffer);
        for (int p = Math.max(0, mCurrent - mSideBuffer); p <= last; p++) {
            if (mLoadedViews.get(p) == null) {
                // No convertView is passed, so each page view is created fresh.
                View child = mAdapter.getView(p, null, this);
                // Adding in layout avoids a layout request per child; the requestLayout below
                // covers all of them.
                addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
                mLoadedViews.put(p, child);
            }
        }
        if (mFlowIndicator != null) {
            mFlowIndicator.setCurrent(mCurrent);
        }
        requestLayout();
        invalidate();
    }

    private void snapTo(int page) {
        mCurrent = page;
        // Animates over 400 ms from the current scroll to the page offset; mCurrent changes at
        // once so the target's neighbours load before the scroll arrives.
        mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 400);
        onPageChanged();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // postInvalidate keeps computeScroll being called each frame until the scroller
            // reports it has finished.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is forced to exactly this view's measured size.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            int l = mLoadedViews.keyAt(i) * w;
            mLoadedViews.valueAt(i).layout(l, 0, l + w, bottom - top);
        }
        // Snaps to mCurrent only when no drag or animation is running, otherwise a relayout
        // mid-gesture would jump the scroll position.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(mCurrent * w, 0);
        }
    }

    /**
     * 横向拖动超过 touchSlop 后由自己处理, 不再交给页面的点击
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Pauses auto-flow for the length of the touch; up or cancel resumes it.
                removeCallbacks(mFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Stops the parent from taking the gesture once it is a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeAutoFlow();
                break;
        }
        // Returning true takes the rest of the gesture away from the page children, which then
        // receive ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                removeCallbacks(mFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // Scroll is held within 0 to (count - 1) * width; the finger delta is inverted
                // because moving the finger left scrolls the content right.
                int max = Math.max(0, (getCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // 拖过四分之一宽度即翻页
                float moved = ev.getX() - mDownX;
                // Example: width 400 and a drag of -150 passes -100, so the next page; a drag of
                // +50 stays put. The result is then clamped to a valid page.
                int page = moved < -getWidth() / 4f ? mCurrent + 1 : moved > getWidth() / 4f ? mCurrent - 1 : mCurrent;
                snapTo(Math.max(0, Math.min(getCount() - 1, page)));
                resumeAutoFlow();
                break;
        }
        // Always consumes the event, so a down on an empty area still delivers the later moves
        // here.
        return true;
    }

    private void resumeAutoFlow() {
        if (mAutoFlow) {
            startAutoFlow();
        }
    }
}
