/*
 * Holds the container of the current page's scrolling view; ScrollableLayout asks isTop before
 * pulling its header back down.
 */
package com.lf.activity.view.tools;

import android.view.View;

/**
 * 记录 ScrollableLayout 当前页面中的滚动列表, 判断它是否已滚到顶部
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 页面视图还未创建时视为在顶部
     */
    boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when the view cannot scroll further up, which counts as
        // being at the top.
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
