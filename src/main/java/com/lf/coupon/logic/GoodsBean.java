/*
 * Holds the fields of one goods entry filled through setters. Only some fields have getters:
 * coupon denomination, price, goods id, image, name and promote link. The others can be written
 * but not read back through this class. The class has no logic and no validation, so any value
 * passed to a setter is stored as given.
 */
package com.lf.coupon.logic;

/**
 * 旧版列表(getShopList)的商品
 */
public class GoodsBean {
    /**
     * Stored as a double, like goods_price and income_ratio, so these values carry binary
     * floating-point rounding.
     */
    private double commission;
    /**
     * The denomination is kept as text, unlike the numeric goods_price.
     */
    private String coupons_denomination;
    private double goods_price;
    private String coupons_id;
    private String coupons_link;
    /**
     * The coupon counts and goods_sales are plain ints.
     */
    private int coupons_num;
    private int coupons_residual;
    private String end_time;
    private String goods_id;
    private String goods_image;
    private String goods_info_url;
    private int goods_sales;
    private String goods_link;
    private String goods_name;
    private String goods_type;
    /**
     * Here id is a String, while ClassificationBean uses an int id.
     */
    private String id;
    private double income_ratio;
    private String promote_link;
    private String shop_id;
    private String shop_name;
    private String shop_type;
    private String shop_wang;
    private String start_time;

    public void setCommission(double commission) { this.commission = commission; }
    public String getCoupons_denomination() { return coupons_denomination; }
    public void setCoupons_denomination(String coupons_denomination) { this.coupons_denomination = coupons_denomination; }
    public double getGoods_price() { return goods_price; }
    public void setGoods_price(double goods_price) { this.goods_price = goods_price; }
    public void setCoupons_id(String coupons_id) { this.coupons_id = coupons_id; }
    public void setCoupons_link(String coupons_link) { this.coupons_link = coupons_link; }
    public void setCoupons_num(int coupons_num) { this.coupons_num = coupons_num; }
    public void setCoupons_residual(int coupons_residual) { this.coupons_residual = coupons_residual; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
    public String getGoods_id() { return goods_id; }
    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public String getGoods_image() { return goods_image; }
    public void setGoods_image(String goods_image) { this.goods_image = goods_image; }
    public void setGoods_info_url(String goods_info_url) { this.goods_info_url = goods_info_url; }
    public void setGoods_sales(int goods_sales) { this.goods_sales = goods_sales; }
    public void setGoods_link(String goods_link) { this.goods_link = goods_link; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
    public void setGoods_type(String goods_type) { this.goods_type = goods_type; }
    public void setId(String id) { this.id = id; }
    public void setIncome_ratio(double income_ratio) { this.income_ratio = income_ratio; }
    public String getPromote_link() { return promote_link; }
    public void setPromote_link(String promote_link) { this.promote_link = promote_link; }
    public void setShop_id(String shop_id) { this.shop_id = shop_id; }
    public void setShop_name(String shop_name) { this.shop_name = shop_name; }
    public void setShop_type(String shop_type) { this.shop_type = shop_type; }
    public void setShop_wang(String shop_wang) { this.shop_wang = shop_wang; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
}
