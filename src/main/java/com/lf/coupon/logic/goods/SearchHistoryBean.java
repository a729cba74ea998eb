/*
 * Wraps one search term; its constructor is package-private, so only code in this package, such as
 * GoodsManager, creates entries.
 */
package com.lf.coupon.logic.goods;

/**
 * 一条搜索记录
 */
public class SearchHistoryBean {
    private String historyName;

    SearchHistoryBean(String historyName) {
        this.historyName = historyName;
    }

    public String getHistoryName() { return historyName; }
}
