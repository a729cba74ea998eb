/*
 * Coupon list adapter whose only addition to LoadRVAdapter is supplying CouponLoadDoneModule as
 * the module shown once loading is done.
 */
package com.lf.coupon.modules;

import com.lf.activity.view.tools.LoadRVAdapter;
import com.lf.activity.view.tools.RVBaseModule;

/**
 * 优惠券的 LoadRVAdapter
 */
public class CouponLoadRVAdapter extends LoadRVAdapter<RVBaseModule> {

    @Override
    public RVBaseModule initLoadDoneModule() {
        // Each call returns a new footer module with no data.
        return new CouponLoadDoneModule();
    }
}
