package com.lf.view.tools.swiperefresh;

/**
 * 下拉刷新回调
 */
public interface OnPullRefreshListener {

    /** 松手后开始刷新 */
    void onRefresh();

    /** 下拉距离（px） */
    void onPullDistance(int distance);

    /** @param enable true 表示此时松手即刷新 */
    void onPullEnable(boolean enable);
}
