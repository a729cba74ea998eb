/*
 * Constant view types for RecyclerView modules, numbered 1 to 17.
 */
package com.lf.coupon.modules;

/**
 * RecyclerView 各模块的类型, 每个值对应一种布局, 不能重复
 */
public interface RVItemType {
    /**
     * Each value must stay distinct, because an adapter picks the layout from the type. Add new
     * types with an unused number.
     */
    int TYPE_BANNER = 1;
    int TYPE_COUPON = 2;
    int TYPE_COUPON_ADDQQ = 3;
    int TYPE_ENTRANCE = 4;
    int TYPE_ENTRANCE_GRID = 5;
    int TYPE_HOME_TITLE = 6;
    int TYPE_STORE = 7;
    int TYPE_TAOKE = 8;
    int TYPE_LOADING = 9;
    int TYPE_LOADINGMORE = 10;
    int TYPE_LOADDONE = 11;
    int TYPE_LOADERROR = 12;
    int TYPE_LOADFAIL = 13;
    int TYPE_SHARE_REWARD_ARRIVEDACCOUNT = 14;
    int TYPE_SHARE_REWARD_RECEIVE = 15;
    int TYPE_SHARE_REWARD_EXPIRY = 16;
    int TYPE_SHARE_REWARD_NODATA = 17;
}
