// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): the order list page on the stand-in host.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    private final int mStatus;
    private final boolean mAllOrder;

    public AlibcMyOrdersPage(int status, boolean allOrder) {
        mStatus = status;
        mAllOrder = allOrder;
    }

    @Override
    public String getUrl() {
        return "https://coupon.example/h5.m.taobao.com/mlapp/olist.html?status=" + mStatus + "&all=" + mAllOrder;
    }
}
