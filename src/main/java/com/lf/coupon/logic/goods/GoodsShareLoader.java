/*
 * Loads the goods share settings and keeps them as a ShareConfig. BeanNetLoader runs the request
 * from GoodsTaskUrl, onParseBean wraps the shareUrl value, and get casts the stored bean back to
 * ShareConfig.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

/**
 * 加载商品分享配置(shareUrl)
 */
public class GoodsShareLoader extends BeanNetLoader {

    private static GoodsShareLoader mGoodsShareLoader;
    private Context mContext;

    public static GoodsShareLoader getInstance(Context context) {
        if (mGoodsShareLoader == null) {
            mGoodsShareLoader = new GoodsShareLoader(context);
        }
        return mGoodsShareLoader;
    }

    private GoodsShareLoader(Context context) {
        // No default bean is given, so get returns null until a load succeeds.
        super(context, null);
        mContext = context.getApplicationContext();
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsShareTask(mContext);
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // A missing shareUrl still gives a ShareConfig, one that holds null.
        return new ShareConfig(json.optString("shareUrl", null));
    }

    @Override
    public ShareConfig get() {
        // The cast holds because onParseBean only ever produces a ShareConfig.
        return (ShareConfig) super.get();
    }

    /**
     * 未加载成功时为null
     */
    public ShareConfig getShareConfig() {
        return get();
    }
}
