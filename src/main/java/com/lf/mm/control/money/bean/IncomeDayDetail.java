/*
 * One day's income bucket holding the display date, the records filed under it and their running
 * sum; only classes in this package can create it or add records.
 */
package com.lf.mm.control.money.bean;

import com.lf.coupon.logic.money.IncomeDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的收益：日期、合计和当天的明细
 */
public class IncomeDayDetail {
    private String time;
    private double value;
    private List<IncomeDetailBean> dataList = new ArrayList<IncomeDetailBean>();

    IncomeDayDetail(String time) {
        this.time = time;
    }

    public String getTime() { return time; }
    public double getValue() { return value; }
    public List<IncomeDetailBean> getDataList() { return dataList; }

    /**
     * Keeps the total in step with the list, so value is the sum of getMoney over the records
     * added here.
     */
    void add(IncomeDetailBean bean) {
        dataList.add(bean);
        value += bean.getMoney();
    }
}
