package com.lf.coupon.logic.data;

/**
 * 运行时设置的常量
 */
public class LocalConsts {
    /** 兑换用的appkey，启动时由CouponApplication赋值 */
    public static String APP_KEY_EXCHANGE;
}
