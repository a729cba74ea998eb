// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): a page knows the URL it shows.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String getUrl();
}
