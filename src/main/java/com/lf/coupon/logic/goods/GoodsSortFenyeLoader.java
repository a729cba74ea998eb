/*
 * Paged goods list for category, sort or keyword queries. FenYeLoader does the paging and calls
 * back here for the task, the page size of 36 and one GoodsBean per item. The shared instance
 * lasts until release drops it, after which getInstance makes a fresh one.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 分类/排序/搜索的优惠券商品分页列表。参数word、classify_id、random_id、sort、title、price_above、price_below、from_where
 */
public class GoodsSortFenyeLoader extends FenYeLoader<GoodsBean> {

    private static GoodsSortFenyeLoader mGoodsSortFenyeLoader;
    private Context mContext;

    public static GoodsSortFenyeLoader getInstance(Context context) {
        if (mGoodsSortFenyeLoader == null) {
            mGoodsSortFenyeLoader = new GoodsSortFenyeLoader(context);
        }
        return mGoodsSortFenyeLoader;
    }

    private GoodsSortFenyeLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        // Server refresh time, the same as the other paged goods loaders.
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getGoodsSortTask(mContext);
    }

    @Override
    protected int getPageSize() {
        return 36;
    }

    @Override
    public GoodsBean onParseBean(JSONObject jsonObj) {
        // Each list item becomes a GoodsBean; keys that are not present stay null or 0.
        return new GoodsBean(jsonObj);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clears the static reference so a later getInstance does not return this released loader.
        mGoodsSortFenyeLoader = null;
    }
}
