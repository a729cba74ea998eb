// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): an item page on the stand-in host.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String getUrl() {
        return mItemId == null ? null : "https://coupon.example/item.htm?id=" + mItemId;
    }
}
