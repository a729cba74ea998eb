/*
 * Requests a phone verification code through a plain NetLoader whose task comes from
 * AccountTaskUrl, with the refresh time set to None.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 获取手机验证码，参数phone由loadWithParams传入
 */
public class VerifyGetLoader extends NetLoader {

    private Context mContext;

    /**
     * Public constructor, unlike the singleton loaders beside it, so each caller gets its own
     * loader.
     */
    public VerifyGetLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return AccountTaskUrl.getVerifyTask(mContext);
    }
}
