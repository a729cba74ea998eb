/*
 * Holds one rebate order, either parsed from the server or filled in by hand through the setters.
 * The JSON constructor reads every field with opt methods, so missing strings become null and
 * missing numbers 0. Two status codes coexist: status for the rebate application and order_status
 * for the order itself.
 */
package com.lf.coupon.logic.rebate;

import org.json.JSONObject;

/**
 * 返利订单。status是申请的受理状态(0/1受理)，order_status是订单状态(2待返利，6已到账，7待付款，4/8失败)
 */
public class RebateRecord {
    private int id;
    private String user_id;
    private String order_num;
    private String icon_url;
    private String goods_name;
    private double goods_price;
    private String create_time;
    private String update_time;
    private int status;
    private String app_key;
    private String failure_info;
    private int order_status;
    private String msg_id;
    private int is_true;
    private String rebate_money;

    /**
     * Leaves every field at its default (0, 0.0 or null) so callers can build a record through the
     * setters.
     */
    public RebateRecord() {
    }

    public RebateRecord(JSONObject json) {
        // optInt without a fallback gives 0 for a missing id, which reads the same as a real id of
        // 0.
        id = json.optInt("id");
        user_id = json.optString("user_id", null);
        order_num = json.optString("order_num", null);
        icon_url = json.optString("icon_url", null);
        goods_name = json.optString("goods_name", null);
        goods_price = json.optDouble("goods_price", 0);
        create_time = json.optString("create_time", null);
        update_time = json.optString("update_time", null);
        // A missing status and a missing order_status both read as 0.
        status = json.optInt("status");
        app_key = json.optString("app_key", null);
        failure_info = json.optString("failure_info", null);
        order_status = json.optInt("order_status");
        msg_id = json.optString("msg_id", null);
        is_true = json.optInt("is_true");
        // rebate_money stays text, while goods_price is parsed as a double with 0 as fallback.
        rebate_money = json.optString("rebate_money", null);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    /**
     * user_id, like app_key below, has a setter but no getter in this class.
     */
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getOrder_num() { return order_num; }
    public void setOrder_num(String order_num) { this.order_num = order_num; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
    public double getGoods_price() { return goods_price; }
    public void setGoods_price(double goods_price) { this.goods_price = goods_price; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public void setApp_key(String app_key) { this.app_key = app_key; }
    public String getFailure_info() { return failure_info; }
    public void setFailure_info(String failure_info) { this.failure_info = failure_info; }
    /**
     * order_status, msg_id, is_true and rebate_money have no setters; only the JSON constructor
     * fills them.
     */
    public int getOrder_status() { return order_status; }
    public String getMsg_id() { return msg_id; }
    public int getIs_true() { return is_true; }
    public String getRebate_money() { return rebate_money; }
}
