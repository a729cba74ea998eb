/*
 * Paged search for rebate goods. FenYeLoader runs the paging and calls this class for the
 * GoodsTaskUrl task, the page size of 36 and one TaoKeBean per item. A single shared instance
 * serves callers until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 搜索返利(淘客)商品(分页)。参数word、from_where、search_tkl
 */
public class SearchRecommendLoader extends FenYeLoader<TaoKeBean> {

    private static SearchRecommendLoader mSearchRecommendLoader;
    private Context mContext;

    public static SearchRecommendLoader getInstance(Context context) {
        if (mSearchRecommendLoader == null) {
            mSearchRecommendLoader = new SearchRecommendLoader(context);
        }
        return mSearchRecommendLoader;
    }

    private SearchRecommendLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        // Server refresh time, as in the other paged loaders.
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getSearchRecommendTask(mContext);
    }

    @Override
    protected int getPageSize() {
        return 36;
    }

    @Override
    public TaoKeBean onParseBean(JSONObject jsonObj) {
        // Items are parsed as TaoKeBean, unlike the coupon loaders, which build GoodsBean.
        return new TaoKeBean(jsonObj);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clears the static reference so the next getInstance does not return this released
        // loader.
        mSearchRecommendLoader = null;
    }
}
