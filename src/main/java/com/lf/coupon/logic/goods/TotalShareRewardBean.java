/*
 * Immutable pair of share count and total reward money, built by TotalShareRewardLoader from the
 * server reply.
 */
package com.lf.coupon.logic.goods;

/**
 * 分享奖励汇总：分享次数和奖励金额
 */
public class TotalShareRewardBean {
    private int num;
    private double share_money;

    TotalShareRewardBean(int num, double share_money) {
        this.num = num;
        this.share_money = share_money;
    }

    public int getNum() { return num; }
    public double getShare_money() { return share_money; }
}
