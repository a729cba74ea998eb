package com.lf.view.tools.swiperefresh;

/**
 * 上拉加载更多回调
 */
public interface OnPushLoadMoreListener {

    /** 松手后开始加载 */
    void onLoadMore();

    /** 上拉距离（px） */
    void onPushDistance(int distance);

    /** @param enable true 表示此时松手即加载 */
    void onPushEnable(boolean enable);
}
