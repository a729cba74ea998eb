/*
 * Plain holder for one chart item, a name and a float value, which BarChart and PieChart read when
 * they draw.
 */
package com.lf.mm.control.charts;

/**
 * 图表的一项数据：名称 + 数值
 */
public class ChartData {

    private String mName;
    private float mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
