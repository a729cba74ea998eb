/*
 * Holds one category's name and icon, read from a JSON object.
 */
package com.lf.coupon.logic.goods;

import org.json.JSONObject;

/**
 * 商品分类
 */
public class ClassificationBean {
    private String name;
    private String icon;

    public ClassificationBean(JSONObject json) {
        // A missing key leaves the field null rather than an empty string.
        name = json.optString("name", null);
        icon = json.optString("icon", null);
    }

    public String getName() { return name; }
    public String getIcon() { return icon; }
}
