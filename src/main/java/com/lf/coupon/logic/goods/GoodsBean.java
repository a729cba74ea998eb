/*
 * Reads one coupon goods item from a JSON object into fields and exposes them through getters.
 * Most values are kept as the strings that were sent; only coupons_money and goods_price are
 * parsed as doubles, and goods_insales as an int.
 */
package com.lf.coupon.logic.goods;

import org.json.JSONObject;

/**
 * 优惠券商品。getter名即json的key，整个对象会被fastjson序列化后交给商品页。
 */
public class GoodsBean {
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_link;
    private String promote_links;
    private String start_time;
    private String end_time;
    /**
     * Kept as text, unlike coupons_money, so no numeric parsing happens for it here.
     */
    private String coupons_denomination;
    private String cut_money;
    private double coupons_money;
    private String rebate_money;
    private String share_money;
    private double goods_price;
    private int goods_insales;
    private String shop_name;
    private String shop_type;
    private String from_where;

    public GoodsBean(JSONObject json) {
        // Each string field uses optString with a null fallback, so an absent key leaves null and
        // callers must check before use.
        goods_id = json.optString("goods_id", null);
        goods_name = json.optString("goods_name", null);
        goods_image = json.optString("goods_image", null);
        goods_link = json.optString("goods_link", null);
        promote_links = json.optString("promote_links", null);
        start_time = json.optString("start_time", null);
        end_time = json.optString("end_time", null);
        coupons_denomination = json.optString("coupons_denomination", null);
        cut_money = json.optString("cut_money", null);
        // A missing or non-numeric value gives 0, which is indistinguishable from a real zero
        // amount.
        coupons_money = json.optDouble("coupons_money", 0);
        rebate_money = json.optString("rebate_money", null);
        share_money = json.optString("share_money", null);
        goods_price = json.optDouble("goods_price", 0);
        // optInt without a fallback yields 0 when the key is missing or not numeric.
        goods_insales = json.optInt("goods_insales");
        shop_name = json.optString("shop_name", null);
        shop_type = json.optString("shop_type", null);
        from_where = json.optString("from_where", null);
    }

    public String getGoods_id() { return goods_id; }
    public String getGoods_name() { return goods_name; }
    public String getGoods_image() { return goods_image; }
    public String getGoods_link() { return goods_link; }
    public String getPromote_links() { return promote_links; }
    public String getStart_time() { return start_time; }
    public String getEnd_time() { return end_time; }
    public String getCoupons_denomination() { return coupons_denomination; }
    public String getCut_money() { return cut_money; }
    public double getCoupons_money() { return coupons_money; }
    public String getRebate_money() { return rebate_money; }
    public String getShare_money() { return share_money; }
    public double getGoods_price() { return goods_price; }
    public int getGoods_insales() { return goods_insales; }
    public String getShop_name() { return shop_name; }
    public String getShop_type() { return shop_type; }
    public String getFrom_where() { return from_where; }
}
