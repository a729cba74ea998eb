/*
 * Moves its content child vertically by mOffset to reveal a header above it (pull down) or a
 * footer below it (push up). onInterceptTouchEvent watches moves, and takes the gesture once the
 * finger passes the touch slop toward an end the content cannot scroll past. onTouchEvent then
 * maps finger travel at half rate to the offset, reporting the distance and whether a release
 * would trigger. On release it starts a refresh or load-more, and settle animates to the header
 * height, the negative footer height, or zero. The caller ends the state with setRefreshing(false)
 * or setLoadMore(false).
 */
package com.lf.view.tools.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载更多的容器。XML 中的子控件为内容，头部/底部视图由 setHeaderView / setFooterView 设置
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** 拖动距离与手指移动距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mFooterView;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadMore;
    /** 内容的偏移：正为下拉露出头部，负为上拉露出底部 */
    private int mOffset;
    private final int mTouchSlop;
    private float mDownY;
    /** 0 未拖动，1 下拉，-1 上拉 */
    private int mDragDirection;
    /**
     * Whether the current drag has passed the trigger distance. It is compared with each new
     * value, so the enable callbacks fire only on a change.
     */
    private boolean mEnable;
    /**
     * Kept so the next settle can cancel a running animation.
     */
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        // Added as the last child. getTarget skips the header and footer, so the content is the
        // first other child.
        addView(view);
    }

    public void setFooterView(View view) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        addView(view);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPullLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /** 显示 / 收起刷新状态（不回调 onRefresh） */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // settle does nothing during a drag, so the new state is applied only at the next release.
        settle();
    }

    /** 显示 / 收起加载更多状态（不回调 onLoadMore） */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        settle();
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        // Without a content child, drags start with no scroll check.
        return null;
    }

    private static int heightOf(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // The header and footer get their natural height, and the content gets exactly the padded
        // height.
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(width, child == mHeaderView || child == mFooterView ? wrap : height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeaderView) {
                // With header height 120 and offset 0, the header spans top-120 to top and is off
                // screen. At offset 120 it is fully shown.
                child.layout(left, top + mOffset - h, left + w, top + mOffset);
            } else if (child == mFooterView) {
                child.layout(left, bottom + mOffset, left + w, bottom + mOffset + h);
            } else {
                child.layout(left, top + mOffset, left + w, top + mOffset + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
            // The down event is left to the child, so taps and normal scrolling still work.
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfNeeded(ev.getY());
        }
        // Once a direction is set, the child loses the gesture and later events arrive at
        // onTouchEvent.
        return mDragDirection != 0;
    }

    private void startDragIfNeeded(float y) {
        if (mDragDirection != 0 || mRefreshing || mLoadMore) {
            return;
        }
        View target = getTarget();
        float dy = y - mDownY;
        if (dy > mTouchSlop && mPullRefreshListener != null && mHeaderView != null
                && (target == null || !target.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mPushLoadMoreListener != null && mFooterView != null
                && (target == null || !target.canScrollVertically(1))) {
            mDragDirection = -1;
        }
        if (mDragDirection != 0) {
            // Rebasing the start point keeps the slop distance out of the offset.
            mDownY = y;
            mEnable = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                if (mDragDirection != 0) {
                    // Half-rate travel: moving 300 px down gives an offset of 150.
                    drag((int) ((ev.getY() - mDownY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release past the header or footer height triggers. Otherwise settle
                // returns the offset to 0.
                if (mDragDirection == 1 && mEnable) {
                    mRefreshing = true;
                    mPullRefreshListener.onRefresh();
                } else if (mDragDirection == -1 && mEnable) {
                    mLoadMore = true;
                    mPushLoadMoreListener.onLoadMore();
                }
                // Cleared before settle, which returns early while a direction is set.
                mDragDirection = 0;
                settle();
                return true;
        }
        return true;
    }

    private void drag(int offset) {
        if (mDragDirection == 1) {
            // Dragging back above the start point gives 0, not a push offset.
            offset = Math.max(offset, 0);
            // With header height 120, offsets of 120 and more arm the refresh.
            boolean enable = offset >= heightOf(mHeaderView);
            mPullRefreshListener.onPullDistance(offset);
            if (enable != mEnable) {
                mEnable = enable;
                mPullRefreshListener.onPullEnable(enable);
            }
        } else {
            offset = Math.min(offset, 0);
            boolean enable = -offset >= heightOf(mFooterView);
            mPushLoadMoreListener.onPushDistance(-offset);
            if (enable != mEnable) {
                mEnable = enable;
                mPushLoadMoreListener.onPushEnable(enable);
            }
        }
        setOffset(offset);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    /** 按当前状态回到停靠位置 */
    private void settle() {
        if (mDragDirection != 0) {
            return;
        }
        // If both states are set, refreshing wins.
        int to = mRefreshing ? heightOf(mHeaderView) : mLoadMore ? -heightOf(mFooterView) : 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, to);
        // Each animation frame goes through setOffset and a relayout.
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
