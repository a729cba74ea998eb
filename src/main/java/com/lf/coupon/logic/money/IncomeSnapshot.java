/*
 * Mutable holder for balance, historical income and rebate income; only this package can change
 * it, through set.
 */
package com.lf.coupon.logic.money;

/**
 * 内存中的收益：当前余额、历史总收益、返利收益
 */
public class IncomeSnapshot {
    private double money;
    private double history_money;
    private double fl_money;

    public double getMoney() { return money; }
    public double getHistoryMoney() { return history_money; }
    public double getFlMoney() { return fl_money; }

    /**
     * Replaces all three values at once; before the first call each getter returns 0.0.
     */
    void set(double money, double history_money, double fl_money) {
        this.money = money;
        this.history_money = history_money;
        this.fl_money = fl_money;
    }
}
