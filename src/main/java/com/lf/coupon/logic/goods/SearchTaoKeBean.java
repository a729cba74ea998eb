/*
 * Reads one goods item found by id from JSON into read-only fields. SearchCouponByIdLoader builds
 * it when the response has openId but no cut_money.
 */
package com.lf.coupon.logic.goods;

import org.json.JSONObject;

/**
 * 按商品id查到的淘客商品
 */
public class SearchTaoKeBean {
    private String picUrl;
    private String title;
    private boolean istk;
    /**
     * The rate and the price below are kept as the text that was sent, with no numeric parsing.
     */
    private String tkRate;
    private String openId;
    private String price;
    private String share_money;
    private String from_where;

    public SearchTaoKeBean(JSONObject json) {
        picUrl = json.optString("picUrl", null);
        title = json.optString("title", null);
        // A missing or non-boolean istk reads as false.
        istk = json.optBoolean("istk");
        tkRate = json.optString("tkRate", null);
        openId = json.optString("openId", null);
        price = json.optString("price", null);
        share_money = json.optString("share_money", null);
        from_where = json.optString("from_where", null);
    }

    public String getPicUrl() { return picUrl; }
    public String getTitle() { return title; }
    public boolean istk() { return istk; }
    public String getTkRate() { return tkRate; }
    public String getOpenId() { return openId; }
    public String getPrice() { return price; }
    public String getShare_money() { return share_money; }
    public String getFrom_where() { return from_where; }
}
