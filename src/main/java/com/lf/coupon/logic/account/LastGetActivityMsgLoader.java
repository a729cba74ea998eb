package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * 获取上次之后的活动消息，参数user_id、time由loadWithParams传入
 */
public class LastGetActivityMsgLoader extends NetLoader {

    private static LastGetActivityMsgLoader mLastGetActivityMsgLoader;
    private Context mContext;

    public static LastGetActivityMsgLoader getInstance(Context context) {
        if (mLastGetActivityMsgLoader == null)
            mLastGetActivityMsgLoader = new LastGetActivityMsgLoader(context);
        return mLastGetActivityMsgLoader;
    }

    private LastGetActivityMsgLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return UserTaskUrl.getLastActivityMsgTask(mContext);
    }
}
