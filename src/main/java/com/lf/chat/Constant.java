/*
 * Holds the IM user id and app key passed to the SDK.
 */
package com.lf.chat;

public class Constant {
    public static String USERID = "demo_user";

    /**
     * IMSDK AppKey
     */
    public static final String IM_APPKEY = "YOUR_IM_APPKEY";
}
