/*
 * Sends statistics reports to the server through one shared NetLoader whose download task comes
 * from GoodsTaskUrl. getInstance builds the instance once. The constructor binds a
 * NetEnumRefreshTime.None refresh policy to the application context. initDownloadTask adds no
 * parameters itself.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 服务器统计：user_id、type、goods_id、goods_name、from_where
 */
public class ServerStatisticLoader extends NetLoader {

    private static ServerStatisticLoader mServerStatisticLoader;
    private Context mContext;

    /**
     * Creates the instance on first use; later calls ignore their context argument and return that
     * first instance.
     */
    public static ServerStatisticLoader getInstance(Context context) {
        if (mServerStatisticLoader == null)
            mServerStatisticLoader = new ServerStatisticLoader(context);
        return mServerStatisticLoader;
    }

    private ServerStatisticLoader(Context context) {
        super(context);
        // Keeps the application context, not the passed one, so the long-lived static instance
        // holds no activity.
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getServerStatisticTask(mContext);
    }
}
