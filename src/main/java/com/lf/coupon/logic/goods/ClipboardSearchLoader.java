/*
 * Paged search for goods matched from clipboard text. FenYeLoader drives the paging, and this
 * class supplies the task from GoodsTaskUrl, a page size of 36 and one GoodsBean per result
 * object. A single shared instance serves callers until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 按剪贴板内容搜索优惠券商品(分页)。参数word、from_where、search_tkl、sort
 */
public class ClipboardSearchLoader extends FenYeLoader<GoodsBean> {

    private static ClipboardSearchLoader mClipboardSearchLoader;
    private Context mContext;

    public static ClipboardSearchLoader getInstance(Context context) {
        if (mClipboardSearchLoader == null) {
            mClipboardSearchLoader = new ClipboardSearchLoader(context);
        }
        return mClipboardSearchLoader;
    }

    private ClipboardSearchLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        // Refresh time Server; unlike the NetLoader singletons, no context is set on this bean.
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getClipboardSearchTask(mContext);
    }

    @Override
    protected int getPageSize() {
        // Items requested per page, handed to the paging base class.
        return 36;
    }

    @Override
    public GoodsBean onParseBean(JSONObject jsonObj) {
        return new GoodsBean(jsonObj);
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Clearing the static reference makes the next getInstance build a new loader instead of
        // returning this released one.
        mClipboardSearchLoader = null;
    }
}
