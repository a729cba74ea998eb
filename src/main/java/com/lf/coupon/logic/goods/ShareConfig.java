/*
 * Holds the share link for goods; only code in this package can construct it.
 */
package com.lf.coupon.logic.goods;

/**
 * 商品分享配置
 */
public class ShareConfig {
    private String shareUrl;

    ShareConfig(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() { return shareUrl; }
}
