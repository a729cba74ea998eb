package com.lf.mm.activity.content.View.exchange;

/**
 * 兑换界面的请求回调，由承载 NewExchangeView 的 Activity 实现
 */
public interface ExchangeTabListener {

    /**
     * @param id 要兑换的商品 id
     */
    void requestData(String id);
}
