// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): the H5 item page, on the stand-in host under the path the app looks for.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String getUrl() {
        return mItemId == null ? null : "https://coupon.example/h5.m.taobao.com/awp/core/detail.htm?id=" + mItemId;
    }
}
