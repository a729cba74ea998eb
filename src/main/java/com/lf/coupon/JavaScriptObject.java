/*
 * Exposes two methods to page JavaScript. Each one sends a broadcast through the stored context.
 * setIsAlive(false) stops both methods from broadcasting, and mSendSource blocks only the
 * page-source broadcast.
 */
package com.lf.coupon;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 商品页面的JS桥：把页面源码和"领券"点击以广播发回页面
 */
public class JavaScriptObject {
    /**
     * The same string is used as the intent action and as the extra key for the HTML.
     */
    public static final String TOOL_BROADCAST_HTML_SOURCE = "COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE";
    public static final String BROADCAST_RECEIVE_COUPON = "BROADCAST_RECEIVE_COUPON";

    private Context mContext;
    // 有券的页面才需要页面源码
    private boolean mSendSource;
    /**
     * Starts true, so the bridge broadcasts until setIsAlive(false) is called.
     */
    private boolean mIsAlive = true;

    public JavaScriptObject(Context context) {
        // Sending the page source is on by default.
        this(context, true);
    }

    public JavaScriptObject(Context context, boolean sendSource) {
        mContext = context;
        mSendSource = sendSource;
    }

    public void setIsAlive(boolean isAlive) {
        mIsAlive = isAlive;
    }

    /**
     * The annotation is what makes this method callable from page JavaScript.
     */
    @JavascriptInterface
    public void showHtmlSource(String html) {
        if (mIsAlive && mSendSource) {
            Intent intent = new Intent(TOOL_BROADCAST_HTML_SOURCE);
            intent.putExtra(TOOL_BROADCAST_HTML_SOURCE, html);
            mContext.sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void receiveCoupon() {
        if (mIsAlive) {
            mContext.sendBroadcast(new Intent(BROADCAST_RECEIVE_COUPON));
        }
    }
}
