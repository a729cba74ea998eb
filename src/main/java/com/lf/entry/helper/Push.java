/*
 * Keeps a push-registration call point that does nothing; getInstance ignores its context and init
 * ignores its channel.
 */
package com.lf.entry.helper;

import android.content.Context;

/**
 * 推送注册入口. 本应用不带推送服务, 注册为空操作
 */
public class Push {

    private static Push mPush;

    public static Push getInstance(Context context) {
        if (mPush == null) {
            mPush = new Push();
        }
        return mPush;
    }

    /**
     * @param channel 推送通道号
     */
    public void init(String channel) {
    }
}
