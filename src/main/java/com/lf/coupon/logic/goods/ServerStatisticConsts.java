package com.lf.coupon.logic.goods;

/**
 * 服务器统计的事件类型
 */
public class ServerStatisticConsts {
    /** 购买成功 */
    public static final String ACTION_BUY = "buy";
}
