/*
 * One income-detail row: icon, description, amount and time, parsed from JSON.
 */
package com.lf.coupon.logic.money;

import org.json.JSONObject;

/**
 * 一条收益明细
 */
public class IncomeDetailBean {
    private String icon_url;
    private String info;
    private double money;
    private String create_time;

    /**
     * Absent strings become null and an absent money becomes 0. Shared by IncomeDetailLoader and
     * RebateRecordFenYeLoader's sibling RebateIncomeDetailLoader.
     */
    IncomeDetailBean(JSONObject json) {
        icon_url = json.optString("icon_url", null);
        info = json.optString("info", null);
        money = json.optDouble("money", 0);
        create_time = json.optString("create_time", null);
    }

    public String getIcon_url() { return icon_url; }
    public String getInfo() { return info; }
    public double getMoney() { return money; }
    public String getCreate_time() { return create_time; }
}
