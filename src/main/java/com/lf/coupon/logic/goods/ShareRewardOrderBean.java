/*
 * Parses one share-reward order from a JSON object into read-only fields.
 */
package com.lf.coupon.logic.goods;

import org.json.JSONObject;

/**
 * 分享奖励订单
 */
public class ShareRewardOrderBean {
    private String create_time;
    private String goods_image;
    private String goods_name;
    private double share_money;
    private double goods_price;
    private String order_from;

    /**
     * Absent string keys become null and absent numbers 0, so an object without share_money gives
     * getShare_money() == 0 instead of throwing. Numeric fields are parsed as doubles here, unlike
     * TaoKeBean, which keeps similar values as text.
     */
    public ShareRewardOrderBean(JSONObject json) {
        create_time = json.optString("create_time", null);
        goods_image = json.optString("goods_image", null);
        goods_name = json.optString("goods_name", null);
        share_money = json.optDouble("share_money", 0);
        goods_price = json.optDouble("goods_price", 0);
        order_from = json.optString("order_from", null);
    }

    public String getCreate_time() { return create_time; }
    public String getGoods_image() { return goods_image; }
    public String getGoods_name() { return goods_name; }
    public double getShare_money() { return share_money; }
    public double getGoods_price() { return goods_price; }
    public String getOrder_from() { return order_from; }
}
