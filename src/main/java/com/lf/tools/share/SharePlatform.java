/*
 * Each constant pairs a display name, used in the share dialog and the toast, with the package
 * that ShareManager targets.
 */
package com.lf.tools.share;

/**
 * 可直接分享的平台和它们的应用包名
 */
public enum SharePlatform {
    QQ("QQ", "com.tencent.mobileqq"),
    QQ_ZONE("QQ空间", "com.qzone"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_FRIEND("微信朋友圈", "com.tencent.mm");

    final String mName;
    final String mPackage;

    SharePlatform(String name, String packageName) {
        mName = name;
        mPackage = packageName;
    }
}
