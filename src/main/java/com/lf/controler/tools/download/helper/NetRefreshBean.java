/*
 * Holds one refresh strategy fixed at construction and a context that can be set afterwards.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

/** 加载器的刷新策略 */
public class NetRefreshBean {

    private final NetEnumRefreshTime mRefreshTime;
    private Context mContext;

    public NetRefreshBean(NetEnumRefreshTime refreshTime) {
        mRefreshTime = refreshTime;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
