/*
 * Holds the Taobao PID in a public, static, non-final string field.
 */
package com.lf.coupon;

public class TaobaoConsts {
	public static String PID = "YOUR_TAOBAO_PID";

}
