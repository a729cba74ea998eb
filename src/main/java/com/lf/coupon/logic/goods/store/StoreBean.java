/*
 * Read-only view of one store entry parsed from JSON; instances are created by StoreLoader.
 */
package com.lf.coupon.logic.goods.store;

import org.json.JSONObject;

/**
 * 店铺
 */
public class StoreBean {
    private String icon;
    private String name;
    private String image;
    private String shop_link;
    private String fromwhere;

    /**
     * Package-private, so only this package parses stores. Absent keys leave the getters returning
     * null.
     */
    StoreBean(JSONObject json) {
        icon = json.optString("icon", null);
        name = json.optString("name", null);
        image = json.optString("image", null);
        shop_link = json.optString("shop_link", null);
        fromwhere = json.optString("fromwhere", null);
    }

    public String getIcon() { return icon; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getShop_link() { return shop_link; }
    public String getFromwhere() { return fromwhere; }
}
