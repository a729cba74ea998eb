/*
 * Holds one classification record with an id, name, description and icon. The id can be set but
 * has no getter.
 */
package com.lf.coupon.logic;

/**
 * 旧版分类(classes.json)
 */
public class ClassificationBean {
    private int id;
    private String name;
    private String des;
    private String icon;

    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
