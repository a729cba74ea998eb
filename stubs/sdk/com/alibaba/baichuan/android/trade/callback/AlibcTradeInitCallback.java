// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): init callback.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
