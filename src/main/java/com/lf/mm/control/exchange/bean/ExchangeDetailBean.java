/*
 * Reads an exchange result push message from JSON; both "status" and "productFormat" are required,
 * so the constructor throws JSONException if either key is missing.
 */
package com.lf.mm.control.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换结果(推送消息)。status为"兑换成功"或"兑换失败"
 */
public class ExchangeDetailBean {
    private String status;
    private String productFormat;

    public ExchangeDetailBean(JSONObject json) throws JSONException {
        status = json.getString("status");
        productFormat = json.getString("productFormat");
    }

    public String getStatus() { return status; }
    public String getProductFormat() { return productFormat; }
}
