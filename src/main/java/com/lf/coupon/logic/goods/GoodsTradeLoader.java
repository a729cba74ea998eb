/*
 * Reports a completed order to the server through a singleton NetLoader whose task comes from
 * GoodsTaskUrl, with the refresh time set to None. There is no parse override, so the response is
 * left to the base class.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 上报淘宝成交订单：user_id、taobao_id、order_num
 */
public class GoodsTradeLoader extends NetLoader {

    private static GoodsTradeLoader mGoodsTradeLoader;
    private Context mContext;

    /**
     * One shared loader, built with the first caller's application context.
     */
    public static GoodsTradeLoader getInstance(Context context) {
        if (mGoodsTradeLoader == null)
            mGoodsTradeLoader = new GoodsTradeLoader(context);
        return mGoodsTradeLoader;
    }

    private GoodsTradeLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        // The refresh bean is given the application context, as in the other None loaders.
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsTradeTask(mContext);
    }
}
