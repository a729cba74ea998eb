/*
 * Reports a coupon that has run out, through a singleton NetLoader whose request task comes from
 * GoodsTaskUrl and whose refresh time is set to None.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 上报已失效的优惠券：GET goods_id、coupons_link，POST goods_name
 */
public class CheckCouponPeriodLoader extends NetLoader {

    private static CheckCouponPeriodLoader mCheckCouponPeriodLoader;
    private Context mContext;

    /**
     * Lazily creates one shared loader; later calls ignore their context and reuse the first one.
     */
    public static CheckCouponPeriodLoader getInstance(Context context) {
        if (mCheckCouponPeriodLoader == null)
            mCheckCouponPeriodLoader = new CheckCouponPeriodLoader(context);
        return mCheckCouponPeriodLoader;
    }

    private CheckCouponPeriodLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        // The refresh bean gets the application context before it is installed, as in the other
        // None loaders.
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getCheckCouponPeriodTask(mContext);
    }
}
