/*
 * Resolves the absolute path of the cookie file inside the app's private files directory.
 */
package com.lf.coupon.logic.data;

import android.content.Context;

import java.io.File;

/**
 * 应用内文件路径
 */
public class AppPath {

    /**
     * 登录cookie保存的文件
     */
    public static String getCookiePath(Context context) {
        return new File(context.getFilesDir(), "cookie").getAbsolutePath();
    }
}
