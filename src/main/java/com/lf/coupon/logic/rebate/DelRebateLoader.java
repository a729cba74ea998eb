/*
 * Deletes a rebate order through one shared NetLoader whose task comes from RebateTaskUrl. The
 * refresh policy is None and is bound to the application context. user_id and the order id are
 * supplied by the caller through loadWithParams.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 删除返利订单，参数user_id、id(订单的id)由loadWithParams传入
 */
public class DelRebateLoader extends NetLoader {

    private static DelRebateLoader mDelRebateLoader;
    private Context mContext;

    /**
     * Creates the instance on first use; later context arguments are ignored.
     */
    public static DelRebateLoader getInstance(Context context) {
        if (mDelRebateLoader == null)
            mDelRebateLoader = new DelRebateLoader(context);
        return mDelRebateLoader;
    }

    private DelRebateLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return RebateTaskUrl.getDelRebateTask(mContext);
    }

    /**
     * Unlike the other loaders here, the static reference is cleared before the base release runs,
     * and the context field is left as it is.
     */
    @Override
    public void release() {
        mDelRebateLoader = null;
        super.release();
    }
}
