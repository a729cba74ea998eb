// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): init always succeeds, nothing is contacted.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application app, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setForceH5(boolean forceH5) {
    }

    public static void destory() {
    }
}
