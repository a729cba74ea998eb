/*
 * Holds one home tab's class id, name and extra text as plain fields.
 */
package com.lf.coupon.logic.goods;

/**
 * 首页分类标签。classid: "-1"首页，"1"优惠券列表，"2"网页；extra为[{"key":..,"value":..}]的json文本
 */
public class HomeClassificationBean {
    private String classid;
    private String name;
    private String extra;

    public String getClassid() { return classid; }
    public void setClassid(String classid) { this.classid = classid; }
    public String getName() { return name; }
    public String getExtra() { return extra; }

    /**
     * Package-private, so only code in this package, such as the loader, can set name and extra,
     * while classid has a public setter.
     */
    void setName(String name) { this.name = name; }
    void setExtra(String extra) { this.extra = extra; }
}
